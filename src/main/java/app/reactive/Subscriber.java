package app.reactive;

/**
 * Callbacks for a subscription, each item, an error and completion.
 */
public interface Subscriber<T> {
    void onSubscribe(Subscription subscription);
    void onNext(T t);
    void onError(Throwable t);
    void onComplete();
}
