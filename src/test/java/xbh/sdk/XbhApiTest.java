package xbh.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.xbh.XbhServiceManager;
import android.content.pm.PackageInfo;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;

import xbh.platform.middleware.IXBHFunctionAidlInterface;
import xbh.platform.middleware.IXBHMessageListener;

@RunWith(RobolectricTestRunner.class)
public class XbhApiTest {
    private final IXBHFunctionAidlInterface funcApi = new IXBHFunctionAidlInterface.Stub() {
        public void registerMiddlewareListener(int type, IXBHMessageListener listener) { }
    };

    @Test
    public void initFindsTheServiceOnlyWithMiddlewareVersion3() throws Exception {
        ReflectionHelpers.setStaticField(XbhApi.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService("xbh", new XbhServiceManager(funcApi));

        assertFalse(XbhApi.getInstance().init(app));
        installMiddleware(app, "2.4.0");
        assertFalse(XbhApi.getInstance().init(app));
        try {
            XbhApi.getInstance().getFuncApi();
            fail();
        } catch (RemoteException expected) {
        }
        installMiddleware(app, "3.1.0");
        assertTrue(XbhApi.getInstance().init(app));
        assertSame(funcApi, XbhApi.getInstance().getFuncApi());
    }

    private static void installMiddleware(Application app, String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = "xbh.platform.middleware";
        info.versionName = version;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
