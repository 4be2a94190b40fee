// Stand-in for the XBH middleware's message listener (AIDL): the middleware calls notifyMessage(what, arg1, arg2, arg3, extras) on each registered listener.
package xbh.platform.middleware;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IXBHMessageListener extends IInterface {

    void notifyMessage(int what, int arg1, int arg2, int arg3, List extras) throws RemoteException;

    abstract class Stub extends Binder implements IXBHMessageListener {
        private static final String DESCRIPTOR = "xbh.platform.middleware.IXBHMessageListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
