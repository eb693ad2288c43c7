/*
 * Supplies the default secure-WebSocket scheme, host, port and path to SocketConfig.
 */
package app.sender.socket;

import app.sender.SocketConfig;

public class DefaultSocketConfig extends SocketConfig {

    public DefaultSocketConfig() {
        super("wss",
                "stats.example",
                "8443",
                "collector");
    }
}
