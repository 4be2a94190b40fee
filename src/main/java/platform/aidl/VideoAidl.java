package platform.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * 视频
 */
public interface VideoAidl extends IInterface {
    /**
     * Local-side IBinder implementation of the {@link VideoAidl} interface.
     */
    abstract class Stub extends Binder implements VideoAidl {

        public static VideoAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iin = obj.queryLocalInterface("xbh.platform.aidl.IVideoAidl");

            if (iin != null && iin instanceof VideoAidl) {
                return (VideoAidl) iin;
            }

            return new Proxy(obj);
        }

        private static class Proxy implements VideoAidl {
            private IBinder remote;

            Proxy(IBinder obj) {
                remote = obj;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
