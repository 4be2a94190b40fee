// Stand-in for the XBH middleware's function interface (AIDL): the middleware service implements Stub.
package xbh.platform.middleware;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IXBHFunctionAidlInterface extends IInterface {

    void registerMiddlewareListener(int type, IXBHMessageListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IXBHFunctionAidlInterface {
        private static final String DESCRIPTOR = "xbh.platform.middleware.IXBHFunctionAidlInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
