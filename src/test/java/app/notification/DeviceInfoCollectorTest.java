package app.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import vendor.VendorRuntimeFactory;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-mdpi")
public class DeviceInfoCollectorTest {
    @Test
    public void collectSystemInfoReportsTheDevice() throws Exception {
        ReflectionHelpers.setStaticField(VendorRuntimeFactory.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        Settings.Global.putString(app.getContentResolver(), Settings.Global.DEVICE_NAME, "Hall display");
        Settings.Secure.putString(app.getContentResolver(), "bluetooth_address", "AA:BB:CC:DD:EE:FF");
        ShadowBuild.setModel("KX-55");
        ShadowBuild.setBrand("Acme");
        ShadowBuild.setSerial("SER-1");
        ShadowBuild.setVersionRelease("15");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4096L * 1024 * 1024;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        useBluetoothNetwork(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        JSONObject json = new DeviceInfoCollector(app).collectSystemInfo(activity).toJson();

        assertEquals("Hall display", json.getString("Name"));
        assertEquals("KX-55", json.getString("Model"));
        assertEquals("Acme", json.getString("Vendor"));
        assertEquals("SER-1", json.getString("SerialNumber"));
        assertEquals("1.0.0", json.getString("AppVersion"));
        assertEquals(15, json.getJSONObject("OS").getInt("MajorVersion"));
        assertEquals(4096, json.getJSONObject("Memory").getInt("Size"));
        assertEquals(640, json.getJSONArray("Screens").getJSONObject(0).getInt("Width"));
        JSONObject network = json.getJSONArray("Network").getJSONObject(0);
        assertEquals("bluetooth", network.getString("Type"));
        assertEquals("AA:BB:CC:DD:EE:FF", network.getString("MacAddress"));
    }

    static void useBluetoothNetwork(Application app) {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), caps);
    }
}
