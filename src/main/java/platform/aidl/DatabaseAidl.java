/*
 * Binder client for a remote lookup, hasRecord, which reports whether a table holds a key.
 * asInterface returns null for a null binder, or an in-process implementation when one is
 * registered under the descriptor. Otherwise it returns a Proxy that marshals the two strings,
 * transacts with code 7 and decodes the boolean reply.
 */
package platform.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface DatabaseAidl extends IInterface {

    boolean hasRecord(String tableName, String key) throws RemoteException;

    public abstract static class Stub extends Binder implements DatabaseAidl {
        private static final String DESCRIPTOR = "xbh.platform.aidl.IDatabaseAidl";

        public static DatabaseAidl asInterface(IBinder obj) {
            if (null == obj) {
                return null;
            }
            // The literal repeats DESCRIPTOR, and both must stay equal to the token written at the
            // start of each call.
            IInterface iin = obj.queryLocalInterface("xbh.platform.aidl.IDatabaseAidl");
            return (iin != null && iin instanceof DatabaseAidl)?(DatabaseAidl)iin: new Proxy(obj);
        }

        private static class Proxy implements DatabaseAidl {
            private android.os.IBinder remote;
            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            public android.os.IBinder asBinder() {
                return remote;
            }

            /**
             * The table name is written first, then the key.
             */
            public boolean hasRecord(java.lang.String tableName, java.lang.String key) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(tableName);
                    _data.writeString(key);
                    boolean _status = remote.transact(7, _data, _reply, 0);
                    // When transact returns false and a default implementation is registered, the
                    // call is delegated to it instead of reading the reply.
                    if ((!_status && Stub.getDefaultImpl() != null)) {
                        return Stub.getDefaultImpl().hasRecord(tableName, key);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    // Both parcels are recycled in finally, which also runs on the delegated
                    // return and when readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public static DatabaseAidl sDefaultImpl;
        }

        public static DatabaseAidl getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

}
