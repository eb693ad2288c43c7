/*
 * Callback that receives each incoming text frame as raw JSON.
 */
package app.sender;

public interface MessageListener {
    void receive(String json);
}
