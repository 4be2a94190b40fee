package app.socket;

import static org.junit.Assert.*;

import io.socket.parser.Packet;
import io.socket.parser.Parser;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacketEncoderTest {
    static byte[] encode(Packet<?> packet) {
        byte[][] frame = new byte[1][];
        new PacketEncoder().encode(packet, data -> frame[0] = (byte[]) data[0]);
        return frame[0];
    }

    @Test
    public void decoderGivesBackEncodedPacket() throws Exception {
        Packet<JSONArray> sent = new Packet<>(Parser.EVENT, new JSONArray().put("hello").put(new JSONObject().put("n", 1)));
        sent.id = 7;
        sent.nsp = "/kiosk";
        Packet<?>[] got = new Packet<?>[1];
        PacketDecoder decoder = new PacketDecoder();
        decoder.onDecoded(packet -> got[0] = packet);
        decoder.add(encode(sent));
        assertEquals(Parser.EVENT, got[0].type);
        assertEquals(7, got[0].id);
        assertEquals("/kiosk", got[0].nsp);
        assertEquals("[\"hello\",{\"n\":1}]", got[0].data.toString());
    }
}
