/*
 * Copies an array into a new unmodifiable list. A null element throws NullPointerException before
 * any list is returned, so no partial list escapes.
 */
package app.device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public abstract class NonNullLists {

    public static List fromNonNull(Object[] values) {

        List list = new ArrayList(values.length);

        for (Object v : values) {
            Objects.requireNonNull(v);
            list.add(v);
        }

        return Collections.unmodifiableList(list);
    }

}
