/*
 * Gives the web app file operations on paths that may start with a volume prefix ("primary:",
 * "sd:" or "usb:"), which is mapped to a real storage root before use. Each call is first stored
 * as the pending action. On Android 11 and later without all-files access, the plugin opens the
 * permission screen instead and, when it returns, re-runs the stored call or fails with
 * permission_denied. Every operation resolves its path through resolvePath or resolveFile, checks
 * whether it is a file or a directory, and answers the callback with a result or a short error
 * code such as not_found or not_a_dir.
 */
package co.ralvevik.cordova.plugin.filesystem;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;

import java.io.File;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilesystemPlugin extends CordovaPlugin {

    private final int requestCode = 256;
    private String pendingAction;

    /**
     * Only one pending call is held; each execute overwrites the previous action, arguments and
     * callback.
     */
    private CallbackContext pendingCallback;
    private JSONArray pendingArgs;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        pendingAction = action;
        pendingArgs = args;
        pendingCallback = callbackContext;
        // Without all-files access the action waits for the settings screen and runs again after it.
        if (lacksAllFilesAccess()) {
            cordova.startActivityForResult(this, new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), requestCode);
            return true;
        }
        switch(action) {
            case "getFileInfo":
                getFileInfo(callbackContext, args);
                return true;
            case "getFileUrl":
                getFileUrl(callbackContext, args);
                return true;
            case "createDirectory":
                createDirectory(callbackContext, args);
                return true;
            case "listDirectory":
                listDirectory(callbackContext, args);
                return true;
            case "deleteDirectory":
                deleteDirectory(callbackContext, args);
                return true;
        }
        callbackContext.error("Action not found");
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode) {
            // Access is checked again because the user may leave the screen without granting it;
            // with access granted, the re-run execute goes straight to the switch.
            if (lacksAllFilesAccess()) {
                pendingCallback.error("permission_denied");
                return;
            }
            try {
                execute(pendingAction, pendingArgs, pendingCallback);
            } catch (JSONException e) {
                pendingCallback.error("error");
            }
        }
    }

    private void createDirectory(CallbackContext callbackContext, JSONArray args) {
        // Uses resolvePath rather than resolveFile because the target need not exist yet; mkdirs
        // also creates missing parents, and an existing directory counts as success.
        String path = resolvePath(getStringArg(args, "path"));
        if (path == null) {
            callbackContext.error("not_found");
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            if (file.mkdirs()) {
                callbackContext.success();
            } else {
                callbackContext.error("err_dir_create");
            }
        } else if (file.isDirectory()) {
            callbackContext.success();
        } else {
            callbackContext.error("not_a_dir");
        }
    }

    private void deleteDirectory(CallbackContext callbackContext, JSONArray args) {
        File file = resolveFile(getStringArg(args, "path"));
        if (file == null) {
            callbackContext.error("not_found");
            return;
        }
        if (!file.isDirectory()) {
            callbackContext.error("not_a_dir");
            return;
        }
        // File.delete removes only an empty directory, so a non-empty one ends in err_dir_delete.
        if (file.delete()) {
            callbackContext.success();
        } else {
            callbackContext.error("err_dir_delete");
        }
    }

    private void getFileInfo(CallbackContext callbackContext, JSONArray args) throws JSONException {
        File file = resolveFile(getStringArg(args, "path"));
        if (file == null) {
            callbackContext.error("not_found");
            return;
        }
        if (!file.isFile()) {
            callbackContext.error("not_a_file");
            return;
        }
        JSONObject info = new JSONObject();
        info.put("path", file.getAbsolutePath());
        info.put("type", file.isDirectory() ? "directory" : "file");
        // Size is in whole kibibytes rounded down (a 5,000-byte file gives 5000 / 1024 = 4), and
        // updatedAt is milliseconds since the epoch from lastModified.
        info.put("size", Integer.parseInt(String.valueOf(file.length() / 1024)));
        info.put("updatedAt", file.lastModified());
        callbackContext.success(info);
    }

    private void getFileUrl(CallbackContext callbackContext, JSONArray args) {
        File file = resolveFile(getStringArg(args, "path"));
        if (file == null) {
            callbackContext.error("not_found");
            return;
        }
        if (!file.isFile()) {
            callbackContext.error("not_a_file");
            return;
        }

        // The answer is the absolute path of the resolved file.
        callbackContext.success(file.getAbsolutePath());
    }

    private void listDirectory(CallbackContext callbackContext, JSONArray args) {
        File file = resolveFile(getStringArg(args, "path"));
        // type comes back empty when the option is missing, which lists every entry; "file" or
        // "directory" filters, and any other value yields an empty array.
        String type = getStringArg(args, "type");

        if (file == null) {
            callbackContext.error("not_found");
            return;
        }
        if (!file.isDirectory()) {
            callbackContext.error("not_a_dir");
            return;
        }
        File[] list = file.listFiles();
        // listFiles returns null on an I/O error even for a directory, which is reported as
        // err_dir_list.
        if (list == null) {
            callbackContext.error("err_dir_list");
            return;
        }
        JSONArray result = new JSONArray();
        for (int i = 0; i < list.length; i++) {
            File item = list[i];
            if (type == null || type.isEmpty()) {
                result.put(item.getAbsolutePath());
            } else if (type.equals("file") && item.isFile()) {
                result.put(item.getAbsolutePath());
            } else if (type.equals("directory") && item.isDirectory()) {
                result.put(item.getAbsolutePath());
            }
        }
        callbackContext.success(result);
    }

    /**
     * Resolves the prefix and then requires the path to exist, so one null check in each caller
     * covers both unknown volumes and missing files.
     */
    private File resolveFile(String path) {
        path = resolvePath(path);
        if (path!=null) {
            File file = new File(path);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    private boolean lacksAllFilesAccess() {
        // Before Android 11 there is no all-files permission to ask for, so this is always false
        // there and calls run directly.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager();
    }

    private String resolvePath(String path) {
        // A path without a known prefix passes through unchanged; for example,
        // "/storage/emulated/0/a.txt" is used as is.
        String[] parts = splitVolumePath(path);
        if (parts == null) {
            return path;
        }
        String volumePath = getVolumePath(parts[0]);
        // A prefix whose volume is not present resolves to null, which callers report as
        // not_found.
        if (volumePath == null) {
            return null;
        }
        // For example, "sd:Music/a.mp3" becomes the SD card's directory followed by
        // "/Music/a.mp3".
        return volumePath + '/' + parts[1];
    }

    private String getVolumePath(String volume) {
        String path = null;
        boolean found = false;
        // "primary" always maps to the external storage directory. Other volumes are looked up
        // only on Android 11 and later, where StorageVolume.getDirectory exists, and stay null
        // before that.
        if (volume.equals("primary")) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Context context = cordova.getActivity().getApplicationContext();
            StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            List<StorageVolume> volumes = manager.getStorageVolumes();
            // The scan stops at the first matching volume.
            for (int i = 0; i < volumes.size() && !found; i++) {
                StorageVolume item = volumes.get(i);
                // A volume whose description contains "sd", in any letter case, is taken as the SD
                // card and is never chosen for "usb"; any other removable volume counts as USB.
                if (item.getDescription(context).toLowerCase().contains("sd")) {
                    if (volume.equals("sd")) {
                        found = true;
                        path = item.getDirectory().getAbsolutePath();
                    }
                } else if (item.isRemovable() && volume.equals("usb")) {
                    found = true;
                    path = item.getDirectory().getAbsolutePath();
                }
            }
        }
        return path;
    }

    private String[] splitVolumePath(String path) {
        // The text before the first colon is the candidate prefix; a path with no colon yields the
        // whole path, which matches only when it is exactly a prefix name.
        String volume = path.split(":")[0];
        if (volume.equals("usb") || volume.equals("primary") || volume.equals("sd")) {
            // Math.min covers a bare prefix with no colon: for "primary", 7 + 1 = 8 is capped to
            // the length 7, leaving an empty remainder, while "usb:docs" gives "docs".
            return new String[]{volume, path.substring(Math.min(volume.length() + 1, path.length()))};
        }
        return null;
    }

    /**
     * Reads a string option from the first argument object; a missing key gives an empty string,
     * while a missing or non-object first argument throws a JSONException that passes on unchecked
     * through rethrow.
     */
    private String getStringArg(JSONArray args, String key) {
        try {
            String result = "";
            JSONObject options = args.getJSONObject(0);
            if (options.has(key)) {
                result = options.getString(key);
            }
            return result;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Rethrows the given throwable unchanged without declaring it
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original checked exception is thrown as is
        // without being declared; the return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
