// Stand-in for the Philips display's system service that takes screenshots: on the broadcast php.intent.action.TAKE_SCREENSHOT it writes a picture of the screen to the intent's filePath.
package standin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.IOException;

public class ScreenshotReceiver extends BroadcastReceiver {
    public static final String ACTION = "php.intent.action.TAKE_SCREENSHOT";

    /**
     * Registers the service with context. It takes each broadcast on a thread of its own, as the
     * display's service runs apart from the app that waits for its file.
     */
    public static void register(Context context) {
        HandlerThread thread = new HandlerThread("screenshot-stand-in");
        thread.setDaemon(true);
        thread.start();
        context.registerReceiver(new ScreenshotReceiver(), new IntentFilter(ACTION), null,
                new Handler(thread.getLooper()), Context.RECEIVER_EXPORTED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            ScreenPicture.write(intent.getStringExtra("filePath"));
        } catch (IOException e) {
            // no file is written, as when the display's service fails
        }
    }
}
