package app.socket;

import com.upokecenter.cbor.CBORObject;

import io.socket.parser.DecodingException;
import io.socket.parser.Packet;
import io.socket.parser.Parser;

import kotlin.NotImplementedError;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class PacketDecoder implements Parser.Decoder {
    private Parser.Decoder.Callback listener;

    // Checks that the namespace is set and the data shape fits the packet type.
    private final boolean isValidPacket(Packet packet) {
        if (packet.nsp == null) {
            return false;
        }
        Object data = packet.data;
        switch (packet.type) {
            case 0:
                return data == null || (data instanceof JSONObject);
            case 1:
                return data == null;
            // An event needs a non-empty array whose first element, the event name, is not null.
            case 2:
            case 5:
                if (data instanceof JSONArray) {
                    JSONArray array = (JSONArray) data;
                    if (array.length() > 0 && !array.isNull(0)) {
                        return true;
                    }
                }
                return false;
            // Ack arrays may be empty, since an ack can carry no arguments.
            case 3:
            case 6:
                return data instanceof JSONArray;
            case 4:
                return data instanceof JSONObject;
            // Unknown types, including a type that was never set, are rejected.
            default:
                return false;
        }
    }

    @Override
    public void destroy() {
        this.listener = null;
    }

    @Override
    public void add(byte[] chunk) {
        try {
            Intrinsics.checkNotNullParameter(chunk, "chunk");
            ByteArrayInputStream stream = new ByteArrayInputStream(chunk);
            try {
                // One chunk must hold exactly one complete CBOR packet; state is never carried
                // between chunks.
                CBORObject root = CBORObject.Read(stream);
                Packet packet = new Packet();
                // Type and id are copied only when the node passes this check. Otherwise the
                // Packet keeps its own defaults.
                CBORObject typeNode = root.GetOrDefault("type", null);
                if (typeNode != null && typeNode.isNumber()) {
                    packet.type = typeNode.AsInt32();
                }
                CBORObject idNode = root.GetOrDefault("id", null);
                if (idNode != null && idNode.isNumber()) {
                    packet.id = idNode.AsInt32();
                }
                CBORObject nspNode = root.GetOrDefault("nsp", null);
                if (nspNode != null) {
                    packet.nsp = nspNode.AsString();
                }
                CBORObject dataNode = root.GetOrDefault("data", null);
                if (dataNode != null) {
                    // The data string is parsed by JSONTokener, so handlers see org.json values,
                    // as with text packets.
                    packet.data = new JSONTokener(dataNode.ToJSONString()).nextValue();
                }
                // An invalid packet throws before the listener runs, so handlers never see a
                // partial packet.
                if (!isValidPacket(packet)) {
                    throw new DecodingException("invalid payload");
                }
                // After destroy() the listener is null, and decoded packets are dropped without
                // error.
                Parser.Decoder.Callback callback = this.listener;
                if (callback != null) {
                    callback.call(packet);
                }
            } catch (Throwable throwable) {
                try {
                    throw throwable;
                } finally {
                    // closeFinally closes the stream and attaches any close failure to the
                    // original error as a suppressed exception.
                    CloseableKt.closeFinally(stream, throwable);
                }
            }
            CloseableKt.closeFinally(stream, null);
        } catch (Throwable throwable) {
            // Checked decoding errors leave through this method even though it declares none.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void add(String payload) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public void onDecoded(Parser.Decoder.Callback listener) {
        this.listener = listener;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
