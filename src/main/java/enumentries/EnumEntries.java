/*
 * Wraps a non-null enum values array in an EnumEntriesList, returned as a
 * kotlin.enums.EnumEntries.
 */
package enumentries;

import kotlin.jvm.internal.Intrinsics;

public abstract class EnumEntries {

    public static final kotlin.enums.EnumEntries enumEntriesOf(Enum[] entries) {
        Intrinsics.checkNotNullParameter(entries, "entries");
        return new EnumEntriesList(entries);
    }
}
