package app.socket;

import com.upokecenter.cbor.CBORObject;

import io.socket.parser.Packet;
import io.socket.parser.Parser;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PacketEncoder implements Parser.Encoder {
    /**
     * Turns packet data into CBOR. Nested map values are encoded recursively, but map keys go
     * through unchanged.
     */
    private final CBORObject encodeValue(Object value) {
        CBORObject result;
        if (value == null) {
            result = CBORObject.Null;
            Intrinsics.checkNotNullExpressionValue(result, "Null");
            return result;
        }
        if (value instanceof String) {
            result = CBORObject.FromString((String) value);
            Intrinsics.checkNotNullExpressionValue(result, "FromString(...)");
            return result;
        }
        if (value instanceof Boolean) {
            result = CBORObject.FromBool((Boolean) value);
            Intrinsics.checkNotNullExpressionValue(result, "FromBool(...)");
            return result;
        }
        // Short, Integer and Long each map to their own width. Other integral types such as Byte
        // fall through to FromObject.
        if (value instanceof Short) {
            result = CBORObject.FromInt16(((Number) value).shortValue());
            Intrinsics.checkNotNullExpressionValue(result, "FromInt16(...)");
            return result;
        }
        if (value instanceof Integer) {
            result = CBORObject.FromInt32(((Number) value).intValue());
            Intrinsics.checkNotNullExpressionValue(result, "FromInt32(...)");
            return result;
        }
        if (value instanceof Long) {
            result = CBORObject.FromInt64(((Number) value).longValue());
            Intrinsics.checkNotNullExpressionValue(result, "FromInt64(...)");
            return result;
        }
        // Float is widened to double, so 1.1f is sent as 1.100000023841858.
        if (value instanceof Float ? true : value instanceof Double) {
            result = CBORObject.FromDouble(((Number) value).doubleValue());
            Intrinsics.checkNotNullExpressionValue(result, "FromDouble(...)");
            return result;
        }
        if (value instanceof Map) {
            result = CBORObject.NewMap();
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) value).entrySet()) {
                result.Add(entry.getKey(), encodeValue(entry.getValue()));
            }
            Intrinsics.checkNotNull(result);
            return result;
        }
        // org.json values are re-parsed from their JSON text, so nested JSONObject.NULL becomes
        // CBOR null.
        if ((value instanceof JSONObject) || (value instanceof JSONArray)) {
            result = CBORObject.FromJSONString(value.toString());
            Intrinsics.checkNotNullExpressionValue(result, "FromJSONString(...)");
            return result;
        }
        result = CBORObject.FromObject(value);
        Intrinsics.checkNotNullExpressionValue(result, "FromObject(...)");
        return result;
    }

    @Override
    public void encode(Packet packet, Parser.Encoder.Callback callback) {
        Intrinsics.checkNotNullParameter(packet, "packet");
        Intrinsics.checkNotNullParameter(callback, "callback");
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            // Keys are written in this order: id when present, then type, data and nsp.
            CBORObject jsonNode = CBORObject.NewMap();
            int id = packet.id;
            // A negative id means no ack is expected, so the key is left out. Zero is still sent.
            if (id >= 0) {
                jsonNode = jsonNode.Add("id", Integer.valueOf(id));
            }
            jsonNode.Add("type", Integer.valueOf(packet.type)).Add("data", encodeValue(packet.data)).Add("nsp", packet.nsp).WriteTo(byteArrayOutputStream);
            // The whole packet goes out as a single binary frame.
            callback.call(new byte[][]{byteArrayOutputStream.toByteArray()});
        } catch (Throwable throwable) {
            try {
                throw sneakyThrow(throwable);
            } finally {
                // closeFinally closes the stream and attaches any close failure to the original
                // error as a suppressed exception.
                CloseableKt.closeFinally(byteArrayOutputStream, throwable);
            }
        }
        CloseableKt.closeFinally(byteArrayOutputStream, null);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
