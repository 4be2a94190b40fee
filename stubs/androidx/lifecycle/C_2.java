// Stand-in for androidx.lifecycle.ViewModel under its shrunk name: the base of the models InitializerViewModelFactory creates.
package androidx.lifecycle;

public abstract class C_2 {
}
