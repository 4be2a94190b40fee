/*
 * Client side of a Binder interface that reads the current system volume and switches mute on a
 * stream. Stub.asInterface gives back an in-process SoundAidl registered under the descriptor, or
 * wraps any other binder in a Proxy. Each Proxy method writes the interface token and its
 * arguments in a fixed order and sends a blocking transaction. It then rethrows any exception the
 * remote side wrote and reads one int. A false transact result is answered by the static default
 * implementation when one is set.
 */
package platform.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 声音
 */
public interface SoundAidl extends IInterface {
    /**
     * 获取系统当前音量大小
     */
    int getVolume() throws RemoteException;

    /**
     * 设置是否静音
     *
     * @param streamId 要静音的声音流的 ID
     * @param on       是否静音
     * @return true 表示执行成功, false 表示执行失败
     */
    boolean setMute(int streamId, boolean on) throws RemoteException;
    /**
     * Local-side IBinder implementation of the {@link SoundAidl} interface.
     */
    abstract class Stub extends Binder implements SoundAidl {

        /**
         * Cast an IBinder object into an xbh.platform.aidl.ISoundAidl interface,
         * generating a proxy if needed.
         */
        public static SoundAidl asInterface(IBinder obj) {
            // A null binder gives a null interface, not a proxy.
            if (obj == null) {
                return null;
            }

            // This descriptor must match the token both Proxy methods write.
            IInterface iin = obj.queryLocalInterface("xbh.platform.aidl.ISoundAidl");

            if (iin != null && iin instanceof SoundAidl) {
                return (SoundAidl) iin;
            }

            return new Proxy(obj);
        }

        public static SoundAidl getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        private static class Proxy implements SoundAidl {
            /**
             * Static and shared by all SoundAidl proxies; it is null unless assigned.
             */
            public static SoundAidl defaultImpl;
            private IBinder remote;

            Proxy(IBinder obj) {
                remote = obj;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

			/**
			 * 设置是否静音
			 * 
			 * @param streamId 要静音的声音流的 ID
			 * @param on       是否静音
			 * @return true 表示执行成功, false 表示执行失败
			 */
            @Override
            public boolean setMute(int streamId, boolean on) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;

                try {
                    data.writeInterfaceToken("xbh.platform.aidl.ISoundAidl");
                    // Arguments follow the token in declaration order, stream ID then the mute
                    // flag as 1 or 0, and the remote side reads them in that same order.
                    data.writeInt(streamId);
                    data.writeInt(((on) ? (1) : (0)));

                    // Code 11 here has meaning only for this descriptor and is unrelated to code
                    // 11 in the other interfaces.
                    boolean _status = remote.transact(11, data, reply, 0);

                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setMute(streamId, on);
                    }

                    reply.readException();
                    // A nonzero int means the remote side reported success; 0 gives false.
                    _result = (0 != reply.readInt());

                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }

            /**
			 * 获取系统当前音量大小
			 *
			 */
            @Override
            public int getVolume() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;

                try {
                    data.writeInterfaceToken("xbh.platform.aidl.ISoundAidl");

                    // Only the token is sent, with code 12.
                    boolean _status = remote.transact(12, data, reply, 0);

                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getVolume();
                    }

                    reply.readException();
                    // The volume is passed through as the remote side wrote it; its range is not
                    // checked here.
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
