package app.intent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LauncherModeTest {
    @Test
    public void storesTheModeAndSeesThePlayerAsHome() {
        ReflectionHelpers.setStaticField(LauncherMode.class, "prefs", null);
        Context context = RuntimeEnvironment.getApplication();

        assertFalse(LauncherMode.isLauncherMode(context));
        LauncherMode.setLauncherMode(context, true);
        assertTrue(LauncherMode.isLauncherMode(context));
        assertTrue(LauncherMode.isDefaultHome(context));
    }
}
