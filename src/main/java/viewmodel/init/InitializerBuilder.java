package viewmodel.init;

import androidx.lifecycle.D;

import g1.a_2;

import h1.l_2;

import n1.b_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class InitializerBuilder {
    private final List<Initializer> initializers = new ArrayList();

    public final void addInitializer(b_2 clazz, l_2 initializer) {
        i1.l_2.e(clazz, "clazz");
        i1.l_2.e(initializer, "initializer");
        this.initializers.add(new Initializer(a_2.a(clazz), initializer));
    }

    /**
     * Copies the current list, so initializers added after build() never reach a factory that is
     * already built. Order of addition is kept, and this matters because the last matching entry
     * wins.
     */
    public final D.b_2 build() {
        List<Initializer> list = this.initializers;
        Initializer[] initializerArr = (Initializer[]) list.toArray(new Initializer[0]);
        return new InitializerViewModelFactory((Initializer[]) Arrays.copyOf(initializerArr, initializerArr.length));
    }
}
