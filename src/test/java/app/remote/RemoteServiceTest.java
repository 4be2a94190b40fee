package app.remote;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import xbh.sdk.XbhApi;

@RunWith(RobolectricTestRunner.class)
public class RemoteServiceTest {
    @Test
    public void answersFalseWithoutMiddleware() {
        ReflectionHelpers.setStaticField(XbhApi.class, "instance", null);

        assertFalse(RemoteService.getInstance().isReady());
        assertFalse(RemoteService.getInstance().isActive());
    }
}
