// Stand-in for androidx.lifecycle.ViewModelProvider under its shrunk name: only its Factory (b_2), whose create takes the project's own ViewModelExtras.
package androidx.lifecycle;

import viewmodel.init.ViewModelExtras;

public final class D {
    private D() {
    }

    public interface b_2 {
        C_2 b(Class modelClass, ViewModelExtras extras);
    }
}
