package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;

import org.junit.Test;

public class NonNullListsTest {
    @Test
    public void copiesValuesAndRefusesANull() {
        assertEquals(Arrays.asList("a", "b"), NonNullLists.fromNonNull(new Object[] {"a", "b"}));
        assertThrows(NullPointerException.class, () -> NonNullLists.fromNonNull(new Object[] {"a", null}));
    }
}
