// Stand-in for the XBH middleware's message listener (AIDL): the middleware calls u(what, arg1, arg2, arg3, extras) on each registered listener.
package xbh.platform.middleware;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IXBHMessageListener extends IInterface {

    void u(int what, int arg1, int arg2, int arg3, List extras) throws RemoteException;

    abstract class a_2 extends Binder implements IXBHMessageListener {
        private static final String DESCRIPTOR = "xbh.platform.middleware.IXBHMessageListener";

        public a_2() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
