/*
 * Builds an unmodifiable two-element list and throws NullPointerException if either element is
 * null.
 */
package app.device;

import java.util.List;

public abstract class ListBuilder {
    public static List of(Object a, Object b) {
        return NonNullLists.fromNonNull(new Object[]{a, b});
    }
}
