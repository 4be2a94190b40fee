/*
 * Collects class-to-function pairs in call order, converting each KClass to its Java class. build
 * copies them into a new array for InitializerViewModelFactory, so later additions miss factories
 * already built, and for a class added twice the last pair wins.
 */
package viewmodel.init;

import kotlin.jvm.JvmClassMappingKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.KClass;

import java.util.ArrayList;
import java.util.List;

public final class InitializerBuilder {
    private final List<Initializer> initializers = new ArrayList();

    public final void addInitializer(KClass clazz, Function1 initializer) {
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.initializers.add(new Initializer(JvmClassMappingKt.getJavaClass(clazz), initializer));
    }

    public final ViewModelFactory build() {
        return new InitializerViewModelFactory(this.initializers.toArray(new Initializer[0]));
    }
}
