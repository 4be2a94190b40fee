package app.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.metrics.DeviceInfo;
import app.notification.DeviceInfoCollector;
import launcher.Player;
import standin.SicpStandIn;
import vendor.VendorRuntime;
import vendor.VendorRuntimeFactory;
import vendor.VendorStatus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class PhilipsDisplayTest {
    private SicpStandIn sicp;

    private Player boot() throws Exception {
        sicp = (SicpStandIn) Player.display("Philips");
        return Player.boot();
    }

    @After
    public void stop() throws IOException {
        if (sicp != null) {
            sicp.stop();
        }
    }

    @Test
    public void deviceInfoIsWhatTheDisplayAnswered() throws Exception {
        Player p = boot();

        Player.Result r = p.call("System", "getDeviceInfo");

        assertTrue(r.message, r.isOk());
        JSONObject info = new JSONObject(r.message);
        Map<String, String> expected = Map.of("sicp", "2.05", "platform", "Android", "platformVersion", "11",
                "model", "55BDL1000X", "firmware", "FB02.10", "serial", "PHILIPS-0001", "manufacturer", "Philips");
        for (Map.Entry<String, String> e : expected.entrySet()) {
            assertEquals(e.getKey(), e.getValue(), info.getString(e.getKey()));
        }
    }

    @Test
    public void getVolumeReadsBackTheVolumeSet() throws Exception {
        Player p = boot();
        p.call("System", "setVolume", "[{\"volume\":23}]");

        Player.Result r = p.call("System", "getVolume");

        assertTrue(r.message, r.isOk());
        assertEquals("23", r.message);
    }

    @Test
    public void setVolumeSendsA0x44FrameAndNeedsAnAck() throws Exception {
        Player p = boot();

        Player.Result ok = p.call("System", "setVolume", "[{\"volume\":25}]");
        sicp.ackCode(SicpStandIn.NACK);
        Player.Result nack = p.call("System", "setVolume", "[{\"volume\":25}]");

        assertTrue(ok.message, ok.isOk());
        // size, control (group id 1), group (device id 0), 0x44, speaker, output, XOR checksum
        byte[] frame = sicp.received().get(sicp.received().size() - 1);
        assertArrayEquals(new byte[] {7, 1, 0, 0x44, 25, 25, 7 ^ 1 ^ 0x44}, frame);
        assertEquals(PluginResult.Status.ERROR, nack.status);
        assertEquals("COMMAND_NACK", new JSONObject(nack.message).getString("code"));
    }

    @Test
    public void onlyTheBacklightCallsSwitchTheDisplaysPower() throws Exception {
        boot();
        VendorRuntime vendor = VendorRuntimeFactory.create();

        assertEquals(VendorStatus.NOT_SUPPORTED, vendor.getSystemInfo().status);
        assertEquals(VendorStatus.NOT_SUPPORTED, vendor.getStatus().status);
        assertTrue(sicp.receivedPayloads().stream().noneMatch(b -> b[0] == 0x18));
        assertEquals(VendorStatus.SUCCESS, vendor.turnOffBacklight().status);
        assertArrayEquals(new byte[] {0x18, 1}, sicp.receivedPayloads().get(sicp.receivedPayloads().size() - 1));
    }

    @Test
    public void rebootSendsTheRebootBroadcast() throws Exception {
        Player p = boot();

        Player.Result r = p.call("System", "reboot");

        assertTrue(r.message, r.isOk());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertTrue(sent.stream().anyMatch(i -> "php.intent.action.REBOOT".equals(i.getAction())));
    }

    @Test
    public void screenshotAnswersThePathOfThePictureTheDisplayTook() throws Exception {
        Player p = boot();

        Player.Result r = p.call("System", "screenshot");

        assertTrue(r.message, r.isOk());
        assertNotNull(ImageIO.read(new File((String) new JSONTokener(r.message).nextValue())));
    }

    @Test
    public void theScreenDiagonalComesFromTheModelNumber() throws Exception {
        Player p = boot();

        DeviceInfo info = new DeviceInfoCollector(p.activity()).collectSystemInfo(null);

        assertEquals(55.0, info.getScreens().get(0).getDiagonal(), 0.0);
        assertEquals(Boolean.TRUE, info.getScreens().get(0).getDiagonalExact());
    }

    @Test
    public void ackCodesInPlaceOfAnAckOrAnAnswerAreErrors() throws Exception {
        Player p = boot();

        sicp.ackCode(SicpStandIn.NAV);
        Player.Result nav = p.call("System", "setVolume", "[{\"volume\":10}]");
        sicp.ackCode(SicpStandIn.NACK);
        Player.Result nackForQuery = p.call("System", "getVolume");

        assertEquals("COMMAND_NOT_AVAILABLE", new JSONObject(nav.message).getString("code"));
        assertEquals("COMMAND_NACK", new JSONObject(nackForQuery.message).getString("code"));
    }

    @Test
    public void aSetCommandIsResentWhileNoAckComesThenTimesOut() throws Exception {
        Player p = boot();
        sicp.ackCode(SicpStandIn.SILENT);

        Player.Result r = p.call("System", "setVolume", "[{\"volume\":40}]");

        assertEquals(PluginResult.Status.ERROR, r.status);
        assertEquals("ACK_TIMEOUT", new JSONObject(r.message).getString("code"));
        long sent = sicp.receivedPayloads().stream().filter(b -> b[0] == 0x44).count();
        assertEquals(4, sent);
    }

    @Test
    public void aReplyWithABadChecksumIsRefused() throws Exception {
        // volume reply 0x45 [30, 30]; its checksum would be 7 ^ 1 ^ 1 ^ 0x45 ^ 30 ^ 30 = 0x42
        ServerSocket server = new ServerSocket();
        List<Socket> clients = new CopyOnWriteArrayList<>();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLocalHost(), 5000));
        Thread serving = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    clients.add(s);
                    InputStream in = s.getInputStream();
                    int size;
                    while ((size = in.read()) > 0) {
                        in.readNBytes(size - 1);
                        s.getOutputStream().write(new byte[] {7, 1, 1, 0x45, 30, 30, 0x43});
                    }
                } catch (IOException ignored) {
                }
            }
        });
        serving.setDaemon(true);
        serving.start();
        try {
            ShadowBuild.setManufacturer("Philips");
            Player p = Player.boot();

            Player.Result r = p.call("System", "getVolume");

            assertFalse(r.message, r.isOk());
        } finally {
            server.close();
            for (Socket s : clients) {
                s.close();
            }
        }
    }
}
