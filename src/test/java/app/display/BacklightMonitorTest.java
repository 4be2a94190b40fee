package app.display;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import xbh.sdk.XbhApi;

@RunWith(RobolectricTestRunner.class)
public class BacklightMonitorTest {
    @Test
    public void answersZeroWithoutMiddleware() {
        ReflectionHelpers.setStaticField(XbhApi.class, "instance", null);
        BacklightMonitor monitor = BacklightMonitor.getInstance();

        assertEquals(0, monitor.turnOnBacklight(true));
        assertEquals(0, monitor.turnOffBacklight(true));
    }
}
