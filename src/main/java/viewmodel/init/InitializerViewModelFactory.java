package viewmodel.init;

import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class InitializerViewModelFactory implements ViewModelFactory {
    private final Initializer[] initializers;

    public InitializerViewModelFactory(Initializer... initializers) {
        Intrinsics.checkNotNullParameter(initializers, "initializers");
        this.initializers = initializers;
    }

    @Override
    public ViewModel create(Class modelClass, ViewModelExtras extras) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        Intrinsics.checkNotNullParameter(extras, "extras");
        ViewModel viewModel = null;
        Initializer[] initializerArr = this.initializers;
        int length = initializerArr.length;
        int i = 0;
        // The loop never breaks, so when a class is listed more than once, the last matching
        // initializer wins. If that one returns a non-ViewModel, any earlier match is discarded.
        while (i < length) {
            Initializer it = initializerArr[i];
            if (Intrinsics.areEqual(it.getClazz(), modelClass)) {
                Object invoke = it.getInitializer().invoke(extras);
                if (invoke instanceof ViewModel) {
                    viewModel = (ViewModel) invoke;
                } else {
                    viewModel = null;
                }
            }
            i++;
        }
        if (viewModel != null) {
            return viewModel;
        }
        // Thrown both when no initializer matches and when the last match gives null or a
        // non-ViewModel value.
        throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
    }
}
