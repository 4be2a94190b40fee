/*
 * Entry-point Binder interface that hands out the other platform service interfaces, one getter
 * per area such as Ethernet, picture, sound and video. Each Proxy getter sends a blocking
 * transaction with no arguments and rethrows any remote exception. It then reads a binder from the
 * reply and converts it with the matching interface's Stub.asInterface, so the caller gets either
 * an in-process object or a new proxy of that type. As in the other interfaces, a false transact
 * result is redirected to a static default implementation when one is set.
 */
package platform.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 平台
 */
public interface PlatformAidl extends IInterface {
    /**
     * 本体App通信
     */
    AppCommAidl getAppComm() throws RemoteException;

    /**
     * 数据库
     */
    DatabaseAidl getDatabase() throws RemoteException;

    /**
     * 以太网
     */
    EthernetAidl getEthernet() throws RemoteException;

    /**
     * 图像
     */
    PictureAidl getPicture() throws RemoteException;

    /**
     * 定时器
     */
    RtcTimerAidl getRtcTimer() throws RemoteException;

    /**
     * 声音
     */
    SoundAidl getSound() throws RemoteException;

    /**
     * USB
     */
    UsbAidl getUsb() throws RemoteException;

    /**
     * 视频
     */
    VideoAidl getVideo() throws RemoteException;

    /**
     * Local-side IBinder implementation of the {@link PlatformAidl} interface.
     */
    abstract class Stub extends Binder implements PlatformAidl {

        /**
         * Null input yields null, so no proxy exists until a real binder is supplied.
         */
        public static PlatformAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            // This descriptor must match the token written by all eight Proxy getters below.
            IInterface iin = obj.queryLocalInterface("xbh.platform.aidl.IPlatformAidl");

            if (iin != null && iin instanceof PlatformAidl) {
                return (PlatformAidl) iin;
            }

            // A fresh Proxy is built on every call, so two calls with the same binder give
            // distinct but equivalent wrappers.
            return new Proxy(obj);
        }

        /**
         * This returns the shared fallback that every getter below uses when transact returns
         * false.
         */
        public static PlatformAidl getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        private static class Proxy implements PlatformAidl {
            /**
             * Static and null unless assigned; it applies to every PlatformAidl proxy at once.
             */
            public static PlatformAidl defaultImpl;
            private IBinder remote;

            Proxy(IBinder obj) {
                remote = obj;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * 本体App通信
             */
            @Override
            public AppCommAidl getAppComm() throws RemoteException {
                // Both parcels are taken from the pool and returned in finally, including on the
                // fallback return.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                AppCommAidl _result;

                try {
                    data.writeInterfaceToken("xbh.platform.aidl.IPlatformAidl");
                    // Code 1 selects getAppComm, and only the token is sent.
                    boolean _status = remote.transact(1, data, reply, 0);

                    // The fallback's own sub-interface object is returned directly, without going
                    // through the reply parcel.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getAppComm();
                    }

                    // A remote exception is rethrown here before any binder is read from the
                    // reply.
                    reply.readException();
                    // If the remote side wrote a null binder, readStrongBinder gives null and
                    // asInterface passes it on as a null result, so callers must check it.
                    _result = AppCommAidl.Stub.asInterface(reply.readStrongBinder());

                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }

            /**
             * 数据库
             */
            @Override
            public DatabaseAidl getDatabase() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                DatabaseAidl _result;

                try {
                    data.writeInterfaceToken("xbh.platform.aidl.IPlatformAidl");
                    // Code 4 selects getDatabase on this interface.
                    boolean _status = remote.transact(4, data, reply, 0);

                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getDatabase();
                    }

                    reply.readException();
                    // Which interface the binder is treated as depends only on which Stub converts
                    // it; the reply itself only carries the binder.
                    _result = DatabaseAidl.Stub.asInterface(reply.readStrongBinder());

                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }

            /**
             * 以太网
             */
            @Override
            public EthernetAidl getEthernet() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                EthernetAidl _result;

                try {
                    data.writeInterfaceToken("xbh.platform.aidl.IPlatformAidl");
                    // Codes belong to each interface separately: code 11 here means getRtcTimer,
                    // while inside the returned EthernetAidl code 11 means getMacAddress.
                    boolean _status = remote.transact(6, data, reply, 0);

                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getEthernet();
                    }

                    reply.readException();
                    _result = EthernetAidl.Stub.asInterface(reply.readStrongBinder());

                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }

            /**
             * 图像
             */
            @Override
            public PictureAidl getPicture() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                PictureAidl _result;

                try {
                    data.writeInterfaceToken("xbh.platform.aidl.IPlatformAidl");
                    // Code 9 selects getPicture, and the result is converted with
                    // PictureAidl.Stub.
                    boolean _status = remote.transact(9, data, reply, 0);

                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getPicture();
                    }

                    reply.readException();
                    _result = PictureAidl.Stub.asInterface(reply.readStrongBinder());

                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }

            /**
             * 定时器
             */
            @Override
            public RtcTimerAidl getRtcTimer() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                RtcTimerAidl _result;

                try {
                    data.writeInterfaceToken("xbh.platform.aidl.IPlatformAidl");
                    // Code 11 selects getRtcTimer.
                    boolean _status = remote.transact(11, data, reply, 0);

                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getRtcTimer();
                    }

                    reply.readException();
                    _result = RtcTimerAidl.Stub.asInterface(reply.readStrongBinder());

                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }

            /**
             * 声音
             */
            @Override
            public SoundAidl getSound() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                SoundAidl _result;

                try {
                    data.writeInterfaceToken("xbh.platform.aidl.IPlatformAidl");
                    // Code 13 selects getSound.
                    boolean _status = remote.transact(13, data, reply, 0);

                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getSound();
                    }

                    reply.readException();
                    _result = SoundAidl.Stub.asInterface(reply.readStrongBinder());

                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }

            /**
             * USB
             */
            @Override
            public UsbAidl getUsb() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                UsbAidl _result;

                try {
                    data.writeInterfaceToken("xbh.platform.aidl.IPlatformAidl");
                    // Code 15 selects getUsb.
                    boolean _status = remote.transact(15, data, reply, 0);

                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getUsb();
                    }

                    reply.readException();
                    _result = UsbAidl.Stub.asInterface(reply.readStrongBinder());

                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }

            /**
             * 视频
             */
            @Override
            public VideoAidl getVideo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                VideoAidl _result;

                try {
                    data.writeInterfaceToken("xbh.platform.aidl.IPlatformAidl");
                    // Code 19 selects getVideo, the last of the eight getters.
                    boolean _status = remote.transact(19, data, reply, 0);

                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getVideo();
                    }

                    reply.readException();
                    // As with the other getters, a null binder in the reply yields a null
                    // VideoAidl.
                    _result = VideoAidl.Stub.asInterface(reply.readStrongBinder());

                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }
        }
    }
}
