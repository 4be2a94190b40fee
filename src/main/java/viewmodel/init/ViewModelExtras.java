/*
 * Base for extras keyed by ExtrasKey. Each instance creates its own map, which iterates in
 * insertion order, and getValues returns that map itself rather than a copy, which is how
 * MutableExtras fills it. EmptyExtras is a shared singleton whose get always yields null.
 */
package viewmodel.init;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ViewModelExtras {
    private final Map<ExtrasKey, Object> map = new LinkedHashMap();

    public abstract Object get(ExtrasKey extrasKey);

    public final Map<ExtrasKey, Object> getValues() {
        return this.map;
    }

    public interface ExtrasKey {
    }

    public static final class EmptyExtras extends ViewModelExtras {
        public static final EmptyExtras INSTANCE = new EmptyExtras();

        private EmptyExtras() {
        }

        @Override // viewmodel.init.ViewModelExtras
        public Object get(ExtrasKey key) {
            Intrinsics.checkNotNullParameter(key, "key");
            return null;
        }
    }
}
