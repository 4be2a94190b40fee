package app.auth;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import xbh.sdk.XbhApi;

@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {
    @Test
    public void loginFailsWithoutMiddleware() {
        ReflectionHelpers.setStaticField(XbhApi.class, "instance", null);

        assertFalse(AuthManager.getInstance().login("pw", "1234"));
    }
}
