/*
 * Extras whose entries can be written. Construction copies every entry of the given extras,
 * EmptyExtras by default, into this object's own map, and later set calls change only that map.
 * get returns null for an absent key, and set on an existing key replaces its value.
 */
package viewmodel.init;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MutableExtras extends ViewModelExtras {
    public MutableExtras() {
        this(null, 1, null);
    }

    public MutableExtras(ViewModelExtras initialExtras) {
        Intrinsics.checkNotNullParameter(initialExtras, "initialExtras");
        getValues().putAll(initialExtras.getValues());
    }

    public /* synthetic */ MutableExtras(ViewModelExtras initialExtras, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? EmptyExtras.INSTANCE : initialExtras);
    }

    @Override // viewmodel.init.ViewModelExtras
    public Object get(ExtrasKey key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return getValues().get(key);
    }

    public final void set(ExtrasKey key, Object obj) {
        Intrinsics.checkNotNullParameter(key, "key");
        getValues().put(key, obj);
    }
}
