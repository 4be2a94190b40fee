package app.socket;

import static org.junit.Assert.*;

import io.socket.parser.DecodingException;
import io.socket.parser.Packet;
import io.socket.parser.Parser;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacketDecoderTest {
    @Test
    public void refusesDataThatDoesNotFitType() throws Exception {
        Packet<JSONObject> packet = new Packet<>(Parser.EVENT, new JSONObject().put("n", 1));
        packet.nsp = "/";
        byte[] frame = PacketEncoderTest.encode(packet);
        Packet<?>[] got = new Packet<?>[1];
        PacketDecoder decoder = new PacketDecoder();
        decoder.onDecoded(p -> got[0] = p);
        assertThrows(DecodingException.class, () -> decoder.add(frame));
        assertNull(got[0]);
    }
}
