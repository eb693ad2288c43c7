/*
 * Lazily creates and caches one value from a creator that needs an argument, using double-checked
 * locking. A volatile read returns the cached value without taking a lock, and only a caller that
 * still finds the value empty inside the lock runs the creator.
 */
package services;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public class ArgLazy<T, A> {
    /**
     * The creator that will create the value when the first get is called
     */
    public Function1<? super A, ? extends T> creator;
    /**
     * The lazily loaded value
     */
    public volatile T value;

    public ArgLazy(Function1<? super A, ? extends T> creator) {
        Intrinsics.checkParameterIsNotNull(creator, "creator");
        this.creator = creator;
    }

    public final T get(A argument) {

        T cached = this.value;
        if (cached != null) {
            return cached;
        }

        synchronized(this) {
            Object result = this.value;
            if (result == null) {
                Function1<? super A, ? extends T> factory = this.creator;
                if (factory == null) {
                    Intrinsics.throwNpe();
                }

                result = factory.invoke(argument);
                this.value = (T) result;
                // Clearing the creator drops whatever it captured. Later calls return the cached
                // value and ignore their argument.
                this.creator = null;
            }

            return (T) result;
        }

    }
}
