package app.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.provider.Settings;

import java.net.InetAddress;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import vendor.VendorRuntimeFactory;

@RunWith(RobolectricTestRunner.class)
public class NetworkInfoReaderTest {
    @Test
    public void readNetworkInfoReportsTheActiveNetwork() throws Exception {
        ReflectionHelpers.setStaticField(VendorRuntimeFactory.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "bluetooth_address", "AA:BB:CC:DD:EE:FF");
        DeviceInfoCollectorTest.useBluetoothNetwork(app);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        LinkProperties link = new LinkProperties();
        link.setInterfaceName("lo");
        link.addDnsServer(InetAddress.getByName("9.9.9.9"));
        shadowOf(connectivity).setLinkProperties(connectivity.getActiveNetwork(), link);

        JSONObject json = new NetworkInfoReader(app).readNetworkInfo().toJson();

        assertEquals("bluetooth", json.getString("Type"));
        assertEquals("AA:BB:CC:DD:EE:FF", json.getString("MacAddress"));
        assertEquals("127.0.0.1", json.getString("IpV4Address"));
        assertEquals("255.0.0.0", json.getString("SubnetMask"));
        assertEquals("9.9.9.9", json.getJSONArray("DnsServers").getString(0));
    }
}
