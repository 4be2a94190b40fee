package viewmodel.init;

import i1.h_2;
import i1.l_2;

public final class MutableExtras extends ViewModelExtras {
    public MutableExtras() {
        this(null, 1, null);
    }

    /**
     * Copies the entries of initialExtras at construction, so later puts on either object do not
     * show in the other.
     */
    public MutableExtras(ViewModelExtras initialExtras) {
        l_2.e(initialExtras, "initialExtras");
        getValues().putAll(initialExtras.getValues());
    }

    /**
     * Bit 1 of the mask means initialExtras was omitted, and EmptyExtras.INSTANCE is used instead.
     */
    public /* synthetic */ MutableExtras(ViewModelExtras viewModelExtras, int i, h_2 defaultConstructorMarker) {
        this((i & 1) != 0 ? EmptyExtras.INSTANCE : viewModelExtras);
    }

    @Override // viewmodel.init.ViewModelExtras
    public Object get(ExtrasKey key) {
        l_2.e(key, "key");
        return getValues().get(key);
    }

    public final void set(ExtrasKey key, Object obj) {
        l_2.e(key, "key");
        getValues().put(key, obj);
    }
}
