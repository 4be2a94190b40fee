package platform.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * USB
 */
public interface UsbAidl extends IInterface {
    /**
     * Local-side IBinder implementation of the {@link UsbAidl} interface.
     */
    abstract class Stub extends Binder implements UsbAidl {

        public static UsbAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iin = obj.queryLocalInterface("xbh.platform.aidl.IUsbAidl");

            if (iin != null && iin instanceof UsbAidl) {
                return (UsbAidl) iin;
            }

            return new Proxy(obj);
        }

        private static class Proxy implements UsbAidl {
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
