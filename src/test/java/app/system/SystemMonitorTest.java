package app.system;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import xbh.sdk.XbhApi;

@RunWith(RobolectricTestRunner.class)
public class SystemMonitorTest {
    @Test
    public void answersNullOrFalseWithoutMiddleware() {
        ReflectionHelpers.setStaticField(XbhApi.class, "instance", null);
        SystemMonitor monitor = SystemMonitor.getInstance();

        assertNull(monitor.readVersion());
        assertNull(monitor.readSerial());
        assertNull(monitor.readMode());
        assertFalse(monitor.isEnabled());
        assertFalse(monitor.isSupported());
    }
}
