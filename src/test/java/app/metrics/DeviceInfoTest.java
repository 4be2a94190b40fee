package app.metrics;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    @Test
    public void leavesOutUnsetFields() {
        DeviceInfo info = new DeviceInfo();
        info.setModel("M1");
        info.setKioskEnabled(false);
        info.setOs(new DeviceInfo.OsInfo("Android", null, 15));
        info.setBattery(new DeviceInfo.BatteryInfo(null, "Li-ion", null, null));
        info.setScreens(new ArrayList<>());

        assertEquals("{\"Model\":\"M1\",\"KioskEnabled\":false,\"OS\":{\"Name\":\"Android\",\"MajorVersion\":15},"
                + "\"Battery\":{\"Technology\":\"Li-ion\"},\"Screens\":[]}", info.toJson().toString());
    }
}
