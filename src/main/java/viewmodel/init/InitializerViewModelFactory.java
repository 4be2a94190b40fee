package viewmodel.init;

import androidx.lifecycle.C_2;
import androidx.lifecycle.D;

import kotlin.jvm.internal.Intrinsics;

public final class InitializerViewModelFactory implements D.b_2 {
    private final Initializer[] initializers;

    public InitializerViewModelFactory(Initializer... initializers) {
        Intrinsics.checkNotNullParameter(initializers, "initializers");
        this.initializers = initializers;
    }

    @Override
    public C_2 b(Class modelClass, ViewModelExtras extras) {
        C_2 viewModel;
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        Intrinsics.checkNotNullParameter(extras, "extras");
        C_2 viewModel2 = null;
        Initializer[] initializerArr = this.initializers;
        int length = initializerArr.length;
        int i = 0;
        // The loop never breaks, so when a class is listed more than once, the last matching
        // initializer wins. If that one returns a non-C_2, any earlier match is discarded.
        while (i < length) {
            Initializer it = initializerArr[i];
            if (Intrinsics.areEqual(it.getClazz(), modelClass)) {
                Object invoke = it.getInitializer().invoke(extras);
                if (invoke instanceof C_2) {
                    viewModel = (C_2) invoke;
                } else {
                    viewModel = null;
                }
                viewModel2 = viewModel;
            }
            i++;
        }
        if (viewModel2 != null) {
            return viewModel2;
        }
        // Thrown both when no initializer matches and when the last match gives null or a non-C_2
        // value.
        throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
    }
}
