package viewmodel.init;

import h1.l_2;

/**
 * Pairs a class with the l_2 that InitializerViewModelFactory invokes with the extras when that
 * class is requested.
 */
public final class Initializer {
    private final Class clazz;
    private final l_2 initializer;

    public Initializer(Class clazz, l_2 initializer) {
        i1.l_2.e(clazz, "clazz");
        i1.l_2.e(initializer, "initializer");
        this.clazz = clazz;
        this.initializer = initializer;
    }

    public final Class getClazz() {
        return this.clazz;
    }

    public final l_2 getInitializer() {
        return this.initializer;
    }
}
