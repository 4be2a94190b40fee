/*
 * Binder client for a remote interface with one call, setBooleanValue. Stub.asInterface returns
 * null for a null binder. It returns an in-process implementation when one is registered under the
 * descriptor, and otherwise wraps the binder in Proxy. Proxy writes the token and arguments into a
 * Parcel, transacts, and reads the boolean reply.
 */
package platform.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 本体App对应的Aidl接口
 */
public interface AppCommAidl extends IInterface {

    boolean setBooleanValue(String key, boolean defValue) throws RemoteException;

    abstract class Stub extends Binder implements AppCommAidl {

        public static AppCommAidl asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                // This descriptor must equal the token Proxy writes before each call and the one
                // the service side checks.
                IInterface iin = obj.queryLocalInterface("xbh.platform.aidl.IAppCommAidl");
                return iin != null && iin instanceof AppCommAidl?(AppCommAidl)iin: new Proxy(obj);
            }
        }

        public static AppCommAidl getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        private static class Proxy implements AppCommAidl {
            private IBinder remote;
            public static AppCommAidl sDefaultImpl;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean setBooleanValue(String key, boolean defValue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("xbh.platform.aidl.IAppCommAidl");
                    _data.writeString(key);
                    _data.writeInt(defValue ? 1 : 0);
                    boolean _status = this.remote.transact(18, _data, _reply, 0);
                    // A failed transact falls back to the static default implementation only when
                    // one is set. Otherwise readException rethrows any exception the remote side
                    // wrote.
                    if(!_status && getDefaultImpl() != null) {
                        result = getDefaultImpl().setBooleanValue(key, defValue);
                        return result;
                    }

                    _reply.readException();
                    int _result = _reply.readInt();
                    // Any nonzero int reads as true, matching the 1/0 encoding used for the
                    // argument.
                    result = 0 != _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }
        }
    }
}
