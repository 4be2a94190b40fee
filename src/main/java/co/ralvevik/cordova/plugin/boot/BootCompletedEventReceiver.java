/*
 * Broadcast receiver that, when boot completes, starts the app's own launch activity if the shared
 * preference boot:enabled is true. BootPlugin writes that preference. The launch intent carries
 * the extra boot=true, which BootPlugin's isBoot action reads back.
 */
package co.ralvevik.cordova.plugin.boot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import co.ralvevik.cordova.plugin.preferences.PreferencesPlugin;

/**
 * This is a boot receiver. When called upon boot completed and when enabled will start the app.
 */
public class BootCompletedEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = PreferencesPlugin.openPreferences(context);
        // The key defaults to false when it has never been written, so nothing starts until
        // enabling has been stored.
        boolean isEnabled = prefs.getBoolean("boot:enabled", false);
        if (isEnabled && intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            Intent startMain = context.getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName());
            // NEW_TASK is needed because a receiver's context is not an activity and has no task
            // to start into.
            startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startMain.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startMain.putExtra("boot", true);
            context.startActivity(startMain);
        }
    }
}
