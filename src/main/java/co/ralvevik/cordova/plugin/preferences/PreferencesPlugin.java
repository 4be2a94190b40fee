/*
 * Exposes one private Android SharedPreferences file to JavaScript through Cordova actions.
 * execute reads each action's options from the first argument object and routes it to a typed
 * getter or writer. Reads go straight to the lazily opened preferences. Writes collect in one
 * shared Editor, which commitEditor writes out and discards when the commit flag is set. After a
 * batch action the commit flag defaults to false, so writes pile up in that same Editor until a
 * commit action, or a write passing commit true, flushes them together.
 */
package co.ralvevik.cordova.plugin.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferencesPlugin extends CordovaPlugin {

  /**
   * Opened on first use by getPreferences and reused after that.
   */
  private SharedPreferences preferences;
  /**
   * Pending, uncommitted edits shared by every write action; null when nothing is pending, created
   * by getEditor and dropped after each commit.
   */
  private SharedPreferences.Editor editor;
  /**
   * Set by batch and cleared only in commitEditor when a commit actually runs; while it is true,
   * write actions that omit "commit" default to not committing.
   */
  private boolean batching = false;

  /**
   * A null array yields an empty set, and duplicate entries collapse, so ["a","a","b"] becomes {a,
   * b}.
   */
  private Set<String> jsonArrayToSet(JSONArray array) throws JSONException {
    Set<String> set = new HashSet<>();
    if (array != null) {
      for (int i = 0; i < array.length(); ++i) {
        set.add(array.getString(i));
      }
    }
    return set;
  }

  /**
   * Only switches the default commit mode; it writes nothing and leaves any pending edits in
   * place.
   */
  private void batch(CallbackContext callbackContext) {
    batching = true;
    callbackContext.success();
  }
  /**
   * Queues a clear in the shared Editor; Android's Editor applies a clear before the other edits
   * in the same Editor at commit, whatever order they were queued in.
   */
  private void clear(boolean commit, CallbackContext callbackContext) {
    getEditor().clear();
    commitEditor(commit);
    callbackContext.success();
  }
  /**
   * Writes all pending edits even while batching, and ends the batch; with no pending Editor it
   * only reports success.
   */
  private void commit(CallbackContext callbackContext) {
    commitEditor(true);
    callbackContext.success();
  }
  /**
   * Replies with {key, exists}; only committed values count, because uncommitted edits sit in the
   * Editor and not in the preferences read here.
   */
  private void contains(String key, CallbackContext callbackContext) throws JSONException {
    boolean exists = getPreferences().contains(key);
    JSONObject res = new JSONObject();
    res.put("key", key);
    res.put("exists", exists);
    callbackContext.success(res);
  }

  private JSONObject keyValueResult(String key, Object value) throws JSONException {
    JSONObject res = new JSONObject();
    res.put("key", key);
    res.put("value", value);
    return res;
  }

  private void getAll(CallbackContext callbackContext) {
    Map<String,?> values = getPreferences().getAll();
    callbackContext.success(new JSONObject(values));
  }
  /**
   * Like the other getters, replies with {key, value}, where value is the stored entry, or def
   * when the key is missing.
   */
  private void getBoolean(String key, boolean def, CallbackContext callbackContext) throws JSONException {
    callbackContext.success(
      keyValueResult(key, getPreferences().getBoolean(key, def))
    );
  }
  /**
   * Lazily creates the one Editor that all writes share, so consecutive uncommitted writes land in
   * the same pending batch.
   */
  private SharedPreferences.Editor getEditor() {
    if (editor == null) {
      editor = getPreferences().edit();
    }
    return editor;
  }
  private void getFloat(String key, float def, CallbackContext callbackContext) throws JSONException {
    callbackContext.success(
      keyValueResult(key, getPreferences().getFloat(key, def))
    );
  }
  private void getInt(String key, int def, CallbackContext callbackContext) throws JSONException {
    callbackContext.success(
      keyValueResult(key, getPreferences().getInt(key, def))
    );
  }
  /**
   * Uses the Cordova activity as the Context on first call and caches the result.
   */
  private SharedPreferences getPreferences() {
    if (preferences == null) {
      preferences = openPreferences(cordova.getActivity());
    }
    return preferences;
  }

  /**
   * Public and static, so any code holding a Context can open the same private file without a
   * plugin instance.
   */
  public static SharedPreferences openPreferences(Context ctx) {
    return ctx.getSharedPreferences("ralvevik_shared_prefs", Context.MODE_PRIVATE);
  }

  private void getString(String key, String def, CallbackContext callbackContext) throws JSONException {
    callbackContext.success(
      keyValueResult(key, getPreferences().getString(key, def))
    );
  }
  /**
   * The default array is turned into a set first; the result comes back as a JSON array whose
   * order follows the set, not insertion.
   */
  private void getStringSet(String key, JSONArray def, CallbackContext callbackContext) throws JSONException {
    Set<String> strings = getPreferences().getStringSet(key, jsonArrayToSet(def));
    callbackContext.success(
      keyValueResult(key, new JSONArray(strings))
    );
  }

  /**
   * commit() writes synchronously; the Editor is then nulled so the next write starts a fresh one,
   * and batching is switched off. When commit is false, edits stay pending in the Editor.
   */
  private void commitEditor(boolean commit) {
    if (commit && editor != null) {
      editor.commit();
      editor = null;
      batching = false;
    }
  }

  /**
   * Each put method queues its value in the shared Editor and commits only if asked; success is
   * sent in both cases.
   */
  private void putBoolean(String key, boolean value, boolean commit, CallbackContext callbackContext) {
    getEditor().putBoolean(key, value);
    commitEditor(commit);
    callbackContext.success();
  }
  private void putFloat(String key, float value, boolean commit, CallbackContext callbackContext) {
    getEditor().putFloat(key, value);
    commitEditor(commit);
    callbackContext.success();
  }
  private void putInt(String key, int value, boolean commit, CallbackContext callbackContext) {
    getEditor().putInt(key, value);
    commitEditor(commit);
    callbackContext.success();
  }
  private void putString(String key, String value, boolean commit, CallbackContext callbackContext) {
    getEditor().putString(key, value);
    commitEditor(commit);
    callbackContext.success();
  }
  private void putStringSet(String key, JSONArray value, boolean commit, CallbackContext callbackContext) throws JSONException {
    getEditor().putStringSet(key, jsonArrayToSet(value));
    commitEditor(commit);
    callbackContext.success();
  }

  /**
   * The removal is queued like a put and stays invisible to reads until committed.
   */
  private void remove(String key, boolean commit, CallbackContext callbackContext) {
    getEditor().remove(key);
    commitEditor(commit);
    callbackContext.success();
  }

  @Override
  public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
    // Each action except getAll, batch and commit takes its options from args[0]; a missing
    // required field throws JSONException out of execute.
    switch (action) {
      case "getAll":
        getAll(callbackContext);
        return true;

      case "contains":
        contains(args.getJSONObject(0).getString("key"), callbackContext);
        return true;

      case "batch":
        batch(callbackContext);
        return true;

      case "commit":
        commit(callbackContext);
        return true;

      case "clear": {
        JSONObject opts = args.getJSONObject(0);
        // The commit default is the opposite of batching: outside a batch, {} clears at once;
        // inside one, the clear stays pending.
        clear(opts.optBoolean("commit", !batching), callbackContext);
        return true;
      }

      case "getBoolean": {
        JSONObject opts = args.getJSONObject(0);
        getBoolean(opts.getString("key"), opts.optBoolean("default", false), callbackContext);
        return true;
      }

      case "getFloat": {
        JSONObject opts = args.getJSONObject(0);
        // optDouble without a fallback gives NaN, so a getFloat call with no default yields NaN
        // for a missing key.
        getFloat(opts.getString("key"), (float)opts.optDouble("default"), callbackContext);
        return true;
      }

      case "getInt": {
        JSONObject opts = args.getJSONObject(0);
        // A missing default reads as 0.
        getInt(opts.getString("key"), opts.optInt("default"), callbackContext);
        return true;
      }

      case "getString": {
        JSONObject opts = args.getJSONObject(0);
        getString(opts.getString("key"), opts.optString("default"), callbackContext);
        return true;
      }

      case "getStringSet": {
        JSONObject opts = args.getJSONObject(0);
        // optJSONArray gives null when default is absent, which jsonArrayToSet turns into an empty
        // set.
        getStringSet(opts.getString("key"), opts.optJSONArray("default"), callbackContext);
        return true;
      }

      case "putBoolean": {
        JSONObject opts = args.getJSONObject(0);
        putBoolean(opts.getString("key"), opts.getBoolean("value"), opts.optBoolean("commit", !batching), callbackContext);
        return true;
      }

      case "putFloat": {
        JSONObject opts = args.getJSONObject(0);
        // The double is narrowed to float, so 0.1 is stored as the nearest float value.
        putFloat(opts.getString("key"), (float)opts.getDouble("value"), opts.optBoolean("commit", !batching), callbackContext);
        return true;
      }

      case "putInt": {
        JSONObject opts = args.getJSONObject(0);
        putInt(opts.getString("key"), opts.getInt("value"), opts.optBoolean("commit", !batching), callbackContext);
        return true;
      }

      case "putString": {
        JSONObject opts = args.getJSONObject(0);
        putString(opts.getString("key"), opts.getString("value"), opts.optBoolean("commit", !batching), callbackContext);
        return true;
      }

      case "putStringSet": {
        JSONObject opts = args.getJSONObject(0);
        putStringSet(opts.getString("key"), opts.getJSONArray("value"), opts.optBoolean("commit", !batching), callbackContext);
        return true;
      }

      case "remove": {
        JSONObject opts = args.getJSONObject(0);
        remove(opts.getString("key"), opts.optBoolean("commit", !batching), callbackContext);
        return true;
      }
    }

    // Returning false tells Cordova the action was not handled.
    return false;
  }
}
