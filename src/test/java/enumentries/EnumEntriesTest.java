package enumentries;

import static org.junit.Assert.*;

import java.util.List;
import org.junit.Test;

public class EnumEntriesTest {
    enum Color { RED, GREEN, BLUE }
    enum Size { SMALL, LARGE }

    @Test
    public void listsConstantsByOrdinal() {
        List<Enum> entries = EnumEntries.enumEntriesOf(Color.values());
        assertEquals(3, entries.size());
        assertSame(Color.GREEN, entries.get(1));
        assertTrue(entries.contains(Color.BLUE));
        assertEquals(2, entries.indexOf(Color.BLUE));
        assertFalse(entries.contains(Size.LARGE));
        assertEquals(-1, entries.indexOf(Size.LARGE));
        assertThrows(IndexOutOfBoundsException.class, () -> entries.get(3));
        assertThrows(UnsupportedOperationException.class, () -> entries.add(Color.RED));
    }
}
