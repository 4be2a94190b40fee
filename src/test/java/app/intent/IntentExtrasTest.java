package app.intent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntentExtrasTest {
    @Test
    public void putsTypedValuesAndArraysAndRefusesAMixedArray() throws Exception {
        Intent intent = new Intent();
        IntentExtras.putJsonExtras(intent, new JSONObject("{\"s\":\"x\",\"b\":true,\"d\":1.5,\"l\":10000000000,"
                + "\"i\":3,\"sa\":[\"a\",\"b\"],\"ba\":[true,false],\"da\":[0.5],\"la\":[10000000000],\"ia\":[1,2],"
                + "\"o\":{},\"n\":null,\"e\":[]}"));

        assertEquals("x", intent.getStringExtra("s"));
        assertTrue(intent.getBooleanExtra("b", false));
        assertEquals(1.5, intent.getDoubleExtra("d", 0), 0);
        assertEquals(10000000000L, intent.getLongExtra("l", 0));
        assertEquals(3, intent.getIntExtra("i", 0));
        assertArrayEquals(new String[] {"a", "b"}, intent.getStringArrayExtra("sa"));
        assertArrayEquals(new Boolean[] {true, false}, (Boolean[]) intent.getSerializableExtra("ba"));
        assertArrayEquals(new Double[] {0.5}, (Double[]) intent.getSerializableExtra("da"));
        assertArrayEquals(new Long[] {10000000000L}, (Long[]) intent.getSerializableExtra("la"));
        assertArrayEquals(new Integer[] {1, 2}, (Integer[]) intent.getSerializableExtra("ia"));
        assertFalse(intent.hasExtra("o") || intent.hasExtra("n") || intent.hasExtra("e"));

        assertThrows(Exception.class,
                () -> IntentExtras.putJsonExtras(new Intent(), new JSONObject("{\"m\":[\"a\",true]}")));
    }
}
