/*
 * Immutable client id and key, copied from a builder when build() is called. Later changes to the
 * builder do not reach an already built config.
 */
package app.message.data;

public class ClientConfig {
    public final String clientId;
    public final String clientKey;

    public ClientConfig(ClientConfigBuilder builder) {
        // The static helpers are called through the instance; each one just returns the builder's
        // field.
        clientId = builder.getClientId(builder);
        clientKey = builder.getClientKey(builder);
    }

    public String getClientKey() {
        return clientKey;
    }

    public String getClientId() {
        return clientId;
    }

    public static class ClientConfigBuilder {
        public String clientId;
        public String clientKey;

        public ClientConfig build() {
            return new ClientConfig(this);
        }

        public ClientConfigBuilder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public static String getClientId(ClientConfigBuilder builder) {
            return builder.clientId;
        }

        public static String getClientKey(ClientConfigBuilder builder) {
            return builder.clientKey;
        }
    }
}
