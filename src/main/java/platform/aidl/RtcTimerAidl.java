package platform.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 时钟功能
 */
public interface RtcTimerAidl extends IInterface {
    /**
     * 取消一个定时开关机进程
     *
     * @param year 年
     * @param month    月
     * @param day  日
     * @param hour 时
     * @param minute   分
     * @param is true 则表示定时开机, 反之则表示定时关机
     * @return true 表示取消成功, false表示取消失败
     */
    boolean cancelAlarm(int year, int month, int day, int hour, int minute, boolean is)
            throws RemoteException;

    /**
     * 设置一个定时开关机进程
     *
     * @param year 年
     * @param month    月
     * @param day  日
     * @param hour 时
     * @param minute   分
     * @param is true 则表示定时开机, 反之则表示定时关机
     */
    boolean setAlarm(int year, int month, int day, int hour, int minute, boolean is)
            throws RemoteException;

    /**
     * Local-side IBinder implementation of the {@link RtcTimerAidl} interface.
     */
    abstract class Stub extends Binder implements RtcTimerAidl {

        /**
         * Returns null for a null binder, the local object when the service lives in this process,
         * and otherwise a Proxy.
         */
        public static RtcTimerAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iin = obj.queryLocalInterface("xbh.platform.aidl.IRtcTimerAidl");

            if (iin != null && iin instanceof RtcTimerAidl) {
                return (RtcTimerAidl) iin;
            }

            return new Proxy(obj);
        }

        public static RtcTimerAidl getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        private static class Proxy implements RtcTimerAidl {
            public static RtcTimerAidl defaultImpl;
            private IBinder remote;

            Proxy(IBinder obj) {
                remote = obj;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * 取消一个定时开关机进程
             *
             * @param year 年
             * @param month    月
             * @param day  日
             * @param hour 时
             * @param minute   分
             * @param is true 则表示定时开机, 反之则表示定时关机
             * @return true 表示取消成功, false表示取消失败
             */

            @Override
            public boolean cancelAlarm(int year, int month, int day, int hour, int minute, boolean is)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;

                try {
                    data.writeInterfaceToken("xbh.platform.aidl.IRtcTimerAidl");
                    // Fields are written in the order year, month, day, hour, minute, then the
                    // flag. The remote reads them by position, so reordering or inserting a field
                    // shifts every later value.
                    data.writeInt(year);
                    // No range check is made before sending; month 13 or minute 75 would be sent
                    // unchanged, and validation is left to the remote.
                    data.writeInt(month);
                    data.writeInt(day);
                    data.writeInt(hour);
                    data.writeInt(minute);
                    // True is sent as 1 and false as 0.
                    data.writeInt(((is) ? (1) : (0)));

                    // Cancel and set use distinct codes, and each must match the serving side. If
                    // they were swapped, cancelAlarm would schedule an alarm.
                    boolean _status = remote.transact(18, data, reply, 0);

                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().cancelAlarm(year, month, day, hour, minute, is);
                    }

                    reply.readException();
                    // Any nonzero int reads as success and 0 as failure.
                    _result = (0 != reply.readInt());

                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }

            /**
             * 设置一个定时开关机进程
             *
             * @param year 年
             * @param month    月
             * @param day  日
             * @param hour 时
             * @param minute   分
             * @param is true 则表示定时开机, 反之则表示定时关机
             */
            @Override
            public boolean setAlarm(int year, int month, int day, int hour, int minute, boolean is)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;

                try {
                    data.writeInterfaceToken("xbh.platform.aidl.IRtcTimerAidl");
                    data.writeInt(year);
                    data.writeInt(month);
                    data.writeInt(day);
                    data.writeInt(hour);
                    data.writeInt(minute);
                    data.writeInt(((is) ? (1) : (0)));

                    // This uses the same argument layout as cancelAlarm, so the two calls differ
                    // on the wire only in the transaction code.
                    boolean _status = remote.transact(16, data, reply, 0);

                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setAlarm(year, month, day, hour, minute, is);
                    }

                    reply.readException();
                    _result = (0 != reply.readInt());

                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }
        }
    }
}
