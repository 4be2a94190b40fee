package co.ralvevik.cordova.plugin.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import launcher.Player;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesPluginTest {
    private static Object get(Player p, String action, String key) throws Exception {
        return new JSONObject(p.call("Preferences", action, "[{\"key\":\"" + key + "\"}]").message).get("value");
    }

    @Test
    public void putThenGetEachType() throws Exception {
        Player p = Player.boot();
        p.call("Preferences", "putBoolean", "[{\"key\":\"b\",\"value\":true}]");
        p.call("Preferences", "putInt", "[{\"key\":\"i\",\"value\":7}]");
        p.call("Preferences", "putFloat", "[{\"key\":\"f\",\"value\":1.5}]");
        p.call("Preferences", "putStringSet", "[{\"key\":\"s\",\"value\":[\"x\",\"x\"]}]");

        assertEquals(true, get(p, "getBoolean", "b"));
        assertEquals(7, get(p, "getInt", "i"));
        assertEquals(1.5, ((Number) get(p, "getFloat", "f")).doubleValue(), 0);
        assertEquals("[\"x\"]", get(p, "getStringSet", "s").toString());
    }

    @Test
    public void batchKeepsWritesPendingUntilCommit() throws Exception {
        Player p = Player.boot();
        p.call("Preferences", "batch");
        p.call("Preferences", "putInt", "[{\"key\":\"i\",\"value\":1}]");
        p.call("Preferences", "putString", "[{\"key\":\"a\",\"value\":\"x\"}]");

        assertEquals(0, get(p, "getInt", "i"));
        assertFalse(new JSONObject(p.call("Preferences", "getAll").message).has("i"));

        p.call("Preferences", "commit");
        assertEquals(1, get(p, "getInt", "i"));
        // The batch has ended: the next write commits at once.
        p.call("Preferences", "putInt", "[{\"key\":\"i\",\"value\":2}]");
        assertEquals(2, get(p, "getInt", "i"));
    }

    @Test
    public void removeClearContainsAndGetAll() throws Exception {
        Player p = Player.boot();
        p.call("Preferences", "putInt", "[{\"key\":\"i\",\"value\":1}]");
        p.call("Preferences", "putString", "[{\"key\":\"a\",\"value\":\"x\"}]");
        JSONObject all = new JSONObject(p.call("Preferences", "getAll").message);
        assertEquals(1, all.getInt("i"));
        assertEquals("x", all.getString("a"));

        p.call("Preferences", "remove", "[{\"key\":\"i\"}]");
        assertFalse(new JSONObject(p.call("Preferences", "contains", "[{\"key\":\"i\"}]").message).getBoolean("exists"));
        assertTrue(new JSONObject(p.call("Preferences", "contains", "[{\"key\":\"a\"}]").message).getBoolean("exists"));

        p.call("Preferences", "clear", "[{}]");
        assertEquals("{}", p.call("Preferences", "getAll").message);
    }
}
