/*
 * Base for payloads that need the client identity. The field is transient, so Gson leaves it out
 * of the JSON.
 */
package app.message.data;

public abstract class BaseMessage {
    public transient ClientConfig clientConfig;

    public void setClientConfig(ClientConfig clientConfig) {
        this.clientConfig = clientConfig;
    }
}
