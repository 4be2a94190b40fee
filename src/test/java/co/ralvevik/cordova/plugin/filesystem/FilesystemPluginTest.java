package co.ralvevik.cordova.plugin.filesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.os.Environment;

import launcher.Player;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilesystemPluginTest {
    private static Player.Result call(Player p, String action, String path, String type) throws Exception {
        JSONObject opts = new JSONObject().put("path", path).putOpt("type", type);
        return p.call("Filesystem", action, new JSONArray().put(opts).toString());
    }

    @Test
    public void withoutAllFilesAccessACallAnswersOnlyOnceThePersonHasLeftTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        Player p = Player.boot();
        p.allowing = false;

        assertEquals("\"permission_denied\"", call(p, "createDirectory", "primary:kiosk/a", null).message);
        p.allowing = true;
        assertTrue(call(p, "createDirectory", "primary:kiosk/a", null).isOk());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "kiosk/a").isDirectory());
        assertTrue(call(p, "createDirectory", "primary:kiosk/b", null).isOk());
    }

    @Test
    public void worksOnPrimaryPaths() throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), "kiosk");
        File dir = new File(root, "a");
        File file = new File(root, "f.txt");
        Player p = Player.boot();

        assertTrue(call(p, "createDirectory", "primary:kiosk/a", null).isOk());
        assertTrue(dir.isDirectory());
        assertTrue(call(p, "createDirectory", "primary:kiosk/a", null).isOk());
        Files.write(file.toPath(), new byte[2048]);

        assertEquals(2, new JSONArray(call(p, "listDirectory", "primary:kiosk", "").message).length());
        assertEquals(new JSONArray().put(file.getAbsolutePath()).toString(),
                call(p, "listDirectory", "primary:kiosk", "file").message);
        assertEquals(new JSONArray().put(dir.getAbsolutePath()).toString(),
                call(p, "listDirectory", "primary:kiosk", "directory").message);

        JSONObject info = new JSONObject(call(p, "getFileInfo", "primary:kiosk/f.txt", null).message);
        assertEquals(file.getAbsolutePath(), info.getString("path"));
        assertEquals("file", info.getString("type"));
        assertEquals(2, info.getInt("size"));
        assertEquals(JSONObject.quote(file.getAbsolutePath()), call(p, "getFileUrl", "primary:kiosk/f.txt", null).message);

        assertTrue(call(p, "deleteDirectory", "primary:kiosk/a", null).isOk());
        assertFalse(dir.exists());
    }

    @Test
    public void answersNotFoundNotADirAndNotAFile() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        Files.write(new File(root, "f.txt").toPath(), new byte[1]);
        Player p = Player.boot();

        assertEquals("\"not_found\"", call(p, "getFileInfo", "primary:missing", null).message);
        assertEquals("\"not_found\"", call(p, "listDirectory", "primary:missing", "").message);
        assertEquals("\"not_found\"", call(p, "getFileInfo", "usb", null).message);
        assertEquals("\"not_a_dir\"", call(p, "listDirectory", "primary:f.txt", "").message);
        assertEquals("\"not_a_dir\"", call(p, "deleteDirectory", "primary:f.txt", null).message);
        assertEquals("\"not_a_file\"", call(p, "getFileInfo", "primary:", null).message);
        assertEquals("\"not_a_file\"", call(p, "getFileUrl", "primary:", null).message);
    }
}
