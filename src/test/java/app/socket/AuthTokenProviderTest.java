package app.socket;

import static org.junit.Assert.*;

import android.content.Context;
import app.storage.KeyValueStore;
import com.nimbusds.jose.crypto.ECDSAVerifier;
import com.nimbusds.jose.jwk.Curve;
import com.nimbusds.jose.jwk.ECKey;
import com.nimbusds.jose.jwk.gen.ECKeyGenerator;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthTokenProviderTest {
    @Test
    public void signsDeviceTokenWithStoredKey() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        KeyValueStore store = new KeyValueStore(context);
        store.put("__RALVEVIK_AUTH_PERSISTED____TY_DEVICE__",
                "{\"DeviceId\":\"dev-1\",\"TenantId\":\"t-9\",\"Claims\":{\"role\":\"kiosk\"}}");
        AuthTokenProvider provider = new AuthTokenProvider(context);
        assertNull(provider.getAuthorizationHeader());

        ECKey key = new ECKeyGenerator(Curve.P_256).keyID("k1").generate();
        store.put("TY_AUTH_KEYS_t-9_private", key.toJSONString());
        long now = System.currentTimeMillis();
        String header = provider.getAuthorizationHeader();
        assertTrue(header, header.startsWith("Device "));
        SignedJWT jwt = SignedJWT.parse(header.substring("Device ".length()));
        assertTrue(jwt.verify(new ECDSAVerifier(key.toPublicJWK())));
        JWTClaimsSet claims = jwt.getJWTClaimsSet();
        assertEquals("dev-1", claims.getSubject());
        assertEquals("t-9", claims.getStringClaim("tenant_id"));
        assertEquals("kiosk", claims.getStringClaim("role"));
        assertEquals(now + 20 * 60_000, claims.getExpirationTime().getTime(), 5_000);
    }
}
