/*
 * Android dream whose only job is to bring up DayDreamActivity: when dreaming starts it launches
 * the activity in a new task, tagged with the dream extra that DayDreamPlugin checks.
 */
package co.ralvevik.cordova.plugin.daydream;

import android.content.Intent;
import android.service.dreams.DreamService;

public class DayDreamService extends DreamService {

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setInteractive(true);
        setFullscreen(true);
        setScreenBright(true);
    }

    @Override
    public void onDreamingStarted() {
        super.onDreamingStarted();
        Intent launch = new Intent(this, DayDreamActivity.class);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launch.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        launch.putExtra("dream", true);
        startActivity(launch);
        // wakeUp ends the dream right after the launch, leaving the activity in front.
        wakeUp();
    }
}
