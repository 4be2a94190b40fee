package app.metrics;

import static org.junit.Assert.assertEquals;

import app.network.NetworkInfo;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkInfoJsonTest {
    @Test
    public void leavesOutUnsetFields() throws Exception {
        NetworkInfo info = new NetworkInfo();
        info.type = "wifi";
        info.ipV4Address = "10.0.0.2";
        info.ssid = "net";
        info.signalStrength = -40;
        info.dnsServers = new ArrayList<>();

        JSONObject json = NetworkInfoJson.FACTORY.fromInfo(info).toJson();

        assertEquals("{\"Type\":\"wifi\",\"IpV4Address\":\"10.0.0.2\",\"DnsServers\":[],\"SignalStrength\":-40,"
                + "\"SSID\":\"net\"}", json.toString());
    }
}
