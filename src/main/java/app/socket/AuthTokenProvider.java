package app.socket;

import android.content.Context;

import app.storage.KeyValueStore;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSObject;
import com.nimbusds.jose.crypto.ECDSASigner;
import com.nimbusds.jose.jwk.ECKey;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import kotlin.jvm.internal.Intrinsics;

import java.text.ParseException;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthTokenProvider {
    private final Context context;
    private final KeyValueStore storage;

    /**
     * Holds the stored device, its tenant and a signed token. The header is "Device " followed by
     * the token.
     */
    public static final class AuthSession {
        private final JSONObject device;
        private final String header;
        private final String tenantId;
        private final String token;

        public AuthSession(String tenantId, JSONObject device, String token, String header) {
            Intrinsics.checkNotNullParameter(tenantId, "tenantId");
            Intrinsics.checkNotNullParameter(device, "device");
            Intrinsics.checkNotNullParameter(token, "token");
            Intrinsics.checkNotNullParameter(header, "header");
            this.tenantId = tenantId;
            this.device = device;
            this.token = token;
            this.header = header;
        }

        public final String getHeader() {
            return this.header;
        }

        public final String getTenantId() {
            return this.tenantId;
        }
    }

    public AuthTokenProvider(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.storage = new KeyValueStore(context);
    }

    // Claims for a device token that expires after 20 minutes.
    private final JWTClaimsSet buildTokenRequest(JSONObject device, String tenantId) throws JSONException {
        // 1200000 ms = 20 × 60 × 1000, so the token expires 20 minutes from now.
        long time = new Date().getTime() + 1200000;
        JWTClaimsSet.Builder builder = new JWTClaimsSet.Builder();
        // Throws JSONException when the stored device lacks DeviceId or Claims.
        String deviceId = device.getString("DeviceId");
        JWTClaimsSet.Builder claimsBuilder = builder.subject(deviceId).issuer("io.example.player").audience("io.example.api").claim("tenant_id", tenantId).expirationTime(new Date(time));
        JSONObject claims = device.getJSONObject("Claims");
        Iterator<String> keys = claims.keys();
        Intrinsics.checkNotNullExpressionValue(keys, "keys(...)");
        // Claims entries are added after tenant_id, so a Claims key named tenant_id replaces the
        // stored tenant.
        while (keys.hasNext()) {
            String key = keys.next();
            claimsBuilder.claim(key, claims.get(key));
        }
        JWTClaimsSet claimsSet = claimsBuilder.build();
        Intrinsics.checkNotNullExpressionValue(claimsSet, "build(...)");
        return claimsSet;
    }

    /**
     * Same result as getAuthSession but header only. Checked exceptions are rethrown undeclared.
     */
    public final String getAuthorizationHeader() {
        try {
            JSONObject storedDevice = getStoredDevice();
            if (storedDevice == null) {
                return null;
            }
            // A stored device without TenantId throws JSONException instead of returning null.
            String tenantId = storedDevice.getString("TenantId");
            Intrinsics.checkNotNull(tenantId);
            // A new token is signed on every call; nothing is cached.
            String token = fetchDeviceToken(storedDevice, tenantId);
            if (token == null) {
                return null;
            }
            return "Device " + token;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Returns null when no device is stored or when no private key is stored for its tenant.
     */
    public final AuthSession getAuthSession() throws JOSEException, ParseException, JSONException {
        JSONObject storedDevice = getStoredDevice();
        if (storedDevice == null) {
            return null;
        }
        String tenantId = storedDevice.getString("TenantId");
        Intrinsics.checkNotNull(tenantId);
        String token = fetchDeviceToken(storedDevice, tenantId);
        if (token == null) {
            return null;
        }
        return new AuthSession(tenantId, storedDevice, token, "Device " + token);
    }

    public final String fetchDeviceToken(JSONObject device, String tenantId) throws JOSEException, ParseException, JSONException {
        Intrinsics.checkNotNullParameter(device, "device");
        Intrinsics.checkNotNullParameter(tenantId, "tenantId");
        // The private key is stored per tenant, so a tenant change needs its own key entry.
        String value = this.storage.getValue("TY_AUTH_KEYS_" + tenantId + "_private");
        if (value == null) {
            return null;
        }
        ECKey key = ECKey.parse(value);
        ECDSASigner signer = new ECDSASigner(key);
        JWTClaimsSet claimsSet = buildTokenRequest(device, tenantId);
        JWSObject jwsObject = new SignedJWT(new JWSHeader.Builder(JWSAlgorithm.ES256).keyID(key.getKeyID()).build(), claimsSet);
        jwsObject.sign(signer);
        // The result is the compact serialized JWS, signed just above.
        return jwsObject.serialize();
    }

    public final JSONObject getStoredDevice() throws JSONException {
        // The stored value must be a JSON object string; malformed text throws JSONException.
        String value = this.storage.getValue("__RALVEVIK_AUTH_PERSISTED____TY_DEVICE__");
        if (value == null) {
            return null;
        }
        return new JSONObject(value);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
