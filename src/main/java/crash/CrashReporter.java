package crash;

/**
 * Interface for all common crash-reporting implementations
 */
public interface CrashReporter {

    /**
     * Public function for collection enabling
     */
    public void setCollectionEnabled(boolean enabled);

    /**
     * Public function for adding a log entry
     */
    public void log(String message);

    /**
     * Public function for adding a non-fatal logged error
     */
    public void recordException(Throwable throwable);
}
