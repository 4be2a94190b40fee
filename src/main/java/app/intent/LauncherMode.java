package app.intent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import co.ralvevik.cordova.plugin.preferences.PreferencesPlugin;

/**
 * Static helpers only. The preferences object is cached once, from the first context passed.
 */
public abstract class LauncherMode {
    private static SharedPreferences prefs = null;

    /**
     * Returns the package the system resolves for a HOME intent.
     */
    private static String getHomePackage(Context context) {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        final ResolveInfo res = context.getPackageManager().resolveActivity(intent, 0);

        return res.activityInfo.packageName;
    }

    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = PreferencesPlugin.openPreferences(context);
        }

        return prefs;
    }

    /**
     * True only when this app's package is the one resolved as the HOME handler.
     */
    public static boolean isDefaultHome(Context context) {
        final String packageName = context.getApplicationContext().getPackageName();
        return packageName.equals(getHomePackage(context));
    }

    /**
     * Reads false until setLauncherMode has stored a value.
     */
    public static boolean isLauncherMode(Context context) {
        return getPrefs(context).getBoolean("launcher:mode", false);
    }

    /**
     * apply() persists asynchronously. The cached preferences show the new value immediately.
     */
    public static void setLauncherMode(Context context, boolean enabled) {
        getPrefs(context).edit().putBoolean("launcher:mode", enabled).apply();
    }
}
