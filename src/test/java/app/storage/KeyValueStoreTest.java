package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyValueStoreTest {
    @Test
    public void storesOneValuePerIdAndListsIdsInOrder() {
        KeyValueStore store = new KeyValueStore(RuntimeEnvironment.getApplication());
        store.put("b", "1");
        store.put("a", "2");
        store.put("c", "3");
        store.put("b", "4");

        assertEquals(3, store.count());
        assertEquals("4", store.getValue("b"));
        assertNull(store.getValue("x"));
        assertEquals("a", store.getKeyAt(0));
        assertEquals("c", store.getKeyAt(2));
        assertNull(store.getKeyAt(3));

        store.remove("a");
        store.remove("x");
        assertEquals(2, store.count());
        assertNull(store.getValue("a"));
        assertEquals("b", store.getKeyAt(0));

        store.clear();
        assertEquals(0, store.count());
        store.put("a", "5");
        assertEquals("5", store.getValue("a"));
        store.close();
    }
}
