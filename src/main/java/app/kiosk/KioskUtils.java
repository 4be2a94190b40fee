package app.kiosk;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import co.ralvevik.cordova.plugin.kiosk.KioskActivity;
import co.ralvevik.cordova.plugin.kiosk.KioskDeviceAdminReceiver;
import co.ralvevik.cordova.plugin.preferences.PreferencesPlugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers only. The preferences object is cached in a static field and shared by every
 * caller.
 */
public abstract class KioskUtils {
    private static SharedPreferences prefs = null;

    /**
     * Example result: {"enabled": true, "mode": "device-owner"}. Mode is "default" whenever the
     * app is not device owner.
     */
    public static JSONObject getStatusJson(Activity activity) throws JSONException {
        JSONObject status = new JSONObject();

        status.put("enabled", isKioskEnabled(activity));
        status.put("mode", isDeviceOwner(activity) ? "device-owner" : "default");

        return status;
    }

    /**
     * Returns the package the system resolves for a HOME intent. That matches this app only when
     * it is the chosen launcher.
     */
    private static String getHomePackage(Context context) {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        final ResolveInfo res = context.getPackageManager()
                .resolveActivity(intent, 0);

        return res.activityInfo.packageName;
    }

    /**
     * The first caller's activity opens the preferences. Later calls reuse that object whatever
     * activity they pass.
     */
    private static SharedPreferences getPrefs(Activity activity) {
        if (prefs == null) {
            prefs = PreferencesPlugin.openPreferences(activity);
        }

        return prefs;
    }

    public static boolean isDefaultHome(Context context) {
        final String packageName = context.getApplicationContext().getPackageName();
        return packageName.equals(getHomePackage(context));
    }

    public static boolean isAdminActive(Context context) {
        final DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);

        final ComponentName componentName = KioskDeviceAdminReceiver.getComponentName(context);
        return devicePolicyManager.isAdminActive(componentName);
    }

    public static boolean isDeviceOwner(Context context) {
        final DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);

        return devicePolicyManager.isDeviceOwnerApp(context.getPackageName());
    }

    /**
     * Both conditions must hold: this app is the default home, and the caller is a KioskActivity.
     * Device-owner status is not required.
     */
    public static boolean isKioskEnabled(Activity activity) {
        return KioskUtils.isDefaultHome(activity) && (activity instanceof KioskActivity);
    }

    /**
     * Defaults to true when the key has never been written.
     */
    public static boolean isWakelockEnabled(Activity activity) {
        return getPrefs(activity).getBoolean("kiosk:wakelock:enabled", true);
    }

    /**
     * apply() writes to disk asynchronously. The new value is readable from the same object at
     * once.
     */
    public static void setWakelockEnabled(Activity activity, boolean enabled) {
        getPrefs(activity).edit().putBoolean("kiosk:wakelock:enabled", enabled).apply();
    }
}
