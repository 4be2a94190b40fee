package viewmodel.init;

import static org.junit.Assert.*;

import org.junit.Test;

public class MutableExtrasTest {
    @Test
    public void copiesInitialExtras() {
        ViewModelExtras.ExtrasKey key = new ViewModelExtras.ExtrasKey() {};
        MutableExtras first = new MutableExtras();
        first.set(key, "a");
        MutableExtras copy = new MutableExtras(first);
        first.set(key, "b");
        assertEquals("a", copy.get(key));
    }
}
