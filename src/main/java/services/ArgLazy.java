package services;

import l.h.b.l_2;
import l.h.c.h_2;

public class ArgLazy<T, A> {
    /**
     * The creator that will create the value when the first get is called
     */
    public l_2<? super A, ? extends T> creator;
    /**
     * The lazily loaded value
     */
    public volatile T value;

    public ArgLazy(l_2<? super A, ? extends T> creator) {
        h_2.c(creator, "creator");
        this.creator = creator;
    }

    /**
     * Double-checked lazy init. The volatile read skips locking once a value is set. The creator
     * is called at most once, and the arguments of later calls are ignored.
     */
    public final T get(A argument) {

        T cached = this.value;
        if (cached != null) {
            return cached;
        }

        synchronized(this) {
            Object result = this.value;
            if (result == null) {
                l_2<? super A, ? extends T> factory = this.creator;
                if (factory == null) {
                    h_2.g();
                }

                result = factory.a(argument);
                this.value = (T) result;
                // Released so the creator and anything it captures can be collected.
                this.creator = null;
            }

            return (T) result;
        }

    }
}
