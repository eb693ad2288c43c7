package app.reactive;

/**
 * Lets the holder request n more items or cancel.
 */
public interface Subscription {
    void request(long n);
    void cancel();
}
