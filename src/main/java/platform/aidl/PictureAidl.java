/*
 * Client side of a Binder interface that steps picture brightness and contrast up or down, each
 * call returning an int from the remote side. Stub.asInterface returns an in-process object
 * registered under the descriptor, or wraps any other binder in a Proxy. Each Proxy method writes
 * the interface token and a direction flag, sends a blocking transaction, and reads a possible
 * remote exception before the int. When transact returns false and a static default implementation
 * is set, that implementation answers instead.
 */
package platform.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 图像
 */
public interface PictureAidl extends IInterface {
    /**
     * 增加或减少亮度
     *
     * @param is true 则增加亮度, false 则减少亮度
     */
    int adjustBrightness(boolean is) throws RemoteException;

    /**
     * 增加或减少对比度
     *
     * @param is true 则增加对比度, false 则减少对比度
     */
    int adjustContrast(boolean is) throws RemoteException;

    /**
     * Local-side IBinder implementation of the {@link PictureAidl} interface.
     */
    abstract class Stub extends Binder implements PictureAidl {

        public static PictureAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            // The descriptor must equal the token written by both Proxy methods, or a local object
            // registered under another name is not found.
            IInterface iin = obj.queryLocalInterface("xbh.platform.aidl.IPictureAidl");

            if (iin != null && iin instanceof PictureAidl) {
                return (PictureAidl) iin;
            }

            return new Proxy(obj);
        }

        public static PictureAidl getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        private static class Proxy implements PictureAidl {
            /**
             * Static and shared by every Proxy of this interface; it stays null unless assigned,
             * and once set it answers any failed transaction.
             */
            public static PictureAidl defaultImpl;
            private IBinder remote;

            Proxy(IBinder obj) {
                remote = obj;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * 增加或减少亮度
             *
             * @param is true 则增加亮度, false 则减少亮度
             */
            @Override
            public int adjustBrightness(boolean is) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;

                try {
                    data.writeInterfaceToken("xbh.platform.aidl.IPictureAidl");
                    // True is sent as 1 and false as 0, placed right after the token where the
                    // receiver reads it.
                    data.writeInt(((is) ? (1) : (0)));

                    // Code 74 selects brightness on the remote side while adjustContrast uses 76,
                    // so swapping them would change the other setting.
                    boolean _status = remote.transact(74, data, reply, 0);

                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().adjustBrightness(is);
                    }

                    reply.readException();
                    // The meaning of the returned int is decided by the remote implementation;
                    // this proxy passes it through unchanged.
                    _result = reply.readInt();

                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }

            /**
             * 增加或减少对比度
             *
             * @param is true 则增加对比度, false 则减少对比度
             */
            @Override
            public int adjustContrast(boolean is) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;

                try {
                    data.writeInterfaceToken("xbh.platform.aidl.IPictureAidl");
                    data.writeInt(((is) ? (1) : (0)));

                    boolean _status = remote.transact(76, data, reply, 0);

                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().adjustContrast(is);
                    }

                    reply.readException();
                    _result = reply.readInt();

                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }
        }
    }
}
