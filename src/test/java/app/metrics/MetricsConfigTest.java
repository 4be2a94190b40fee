package app.metrics;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MetricsConfigTest {
    @Test
    public void appliesBothIntervalsAndResetsAbsentOnes() throws Exception {
        MetricsConfig config = new MetricsConfig();
        config.applyConfig(new JSONObject("{\"systemMetricsInterval\":60000,\"networkInfoInterval\":120000}"));
        assertEquals(60000, config.getSystemMetricsInterval());
        assertEquals(120000, config.getNetworkInfoInterval());

        config.applyConfig(new JSONObject("{\"networkInfoInterval\":5000}"));
        assertEquals(300000, config.getSystemMetricsInterval());
        assertEquals(5000, config.getNetworkInfoInterval());
    }
}
