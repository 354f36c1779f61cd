// Stand-in for uranus 2.2.6 com.iafenvoy.uranus.util.function.MemorizeSupplier: a supplier that computes once.
package com.iafenvoy.uranus.util.function;

import java.util.function.Supplier;

/** Calls the wrapped supplier on the first {@link #get()} and returns that value ever after. */
public class MemorizeSupplier<T> implements Supplier<T> {
    private final Supplier<T> supplier;
    private boolean computed;
    private T value;

    public MemorizeSupplier(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    @Override
    public T get() {
        if (!this.computed) {
            this.value = this.supplier.get();
            this.computed = true;
        }
        return this.value;
    }
}
