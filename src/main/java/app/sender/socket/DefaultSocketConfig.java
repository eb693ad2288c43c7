package app.sender.socket;

import app.sender.DeviceProfile;

/**
 * Fixed secure-WebSocket endpoint used by every WebSocketConnection.
 */
public class DefaultSocketConfig extends DeviceProfile {

    public DefaultSocketConfig() {
        super("wss",
                "stats.example",
                "8443",
                "collector");
    }
}
