package app.sender;

/**
 * Address of the collector socket: scheme, host, port and path joined into one URL.
 */
public class SocketConfig {
    public final String scheme;
    public final String host;
    public final String port;
    public final String path;

    public SocketConfig(String scheme, String host, String port, String path) {
        this.scheme = scheme;
        this.host = host;
        this.port = port;
        this.path = path;
    }

    /**
     * The system property kawaly.collector.url, when set, replaces the address given here (runs
     * and tests point it at the collector stand-in on this machine).
     */
    public String getUrl() {
        return System.getProperty("kawaly.collector.url", scheme + "://" + host + ":" + port + "/" + path);
    }
}
