package enumentries;

import i1.l_2;

public abstract class EnumEntries {

    /**
     * The array is kept, not copied, so later writes to it show through.
     */
    public static final Entries enumEntriesOf(Enum[] entries) {
        l_2.e(entries, "entries");
        return new EnumEntriesList(entries);
    }
}
