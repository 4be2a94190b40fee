package sdk.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.IBinder;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import platform.aidl.*;

@RunWith(RobolectricTestRunner.class)
public class AppCommClientTest {
    @Test
    public void setBooleanValueAnswersWhatTheMiddlewareAnswers() {
        AppCommAidl appComm = new AppCommAidl.Stub() {
            public boolean setBooleanValue(String key, boolean defV) { return key.equals("flip") ? !defV : defV; }
            public IBinder asBinder() { return this; }
        };
        PlatformAidl.Stub middleware = new PlatformAidl.Stub() {
            { attachInterface(this, "xbh.platform.aidl.IPlatformAidl"); }
            public AppCommAidl getAppComm() { return appComm; }
            public DatabaseAidl getDatabase() { return null; }
            public EthernetAidl getEthernet() { return null; }
            public PictureAidl getPicture() { return null; }
            public RtcTimerAidl getRtcTimer() { return null; }
            public SoundAidl getSound() { return null; }
            public UsbAidl getUsb() { return null; }
            public VideoAidl getVideo() { return null; }
            public IBinder asBinder() { return this; }
        };
        ShadowServiceManager.addBinderService("XbhMiddleware", PlatformAidl.class, middleware);
        Object service = ((Map<?, ?>) ReflectionHelpers.getStaticField(ShadowServiceManager.class, "binderServices")).get("XbhMiddleware");
        ReflectionHelpers.setField(service, "cachedBinder", middleware);
        ReflectionHelpers.setStaticField(PlatformApiManager.class, "instance", null);

        assertTrue(new AppCommClient().setBooleanValue("flip", false));
        assertFalse(new AppCommClient().setBooleanValue("flip", true));
    }
}
