/*
 * Describes a read-only Binder interface for Ethernet settings and status, returning strings for
 * addresses and names and booleans for state. Stub.asInterface turns an IBinder into an
 * EthernetAidl: it hands back the same-process object when the binder holds one under the
 * descriptor, and otherwise wraps the binder in a Proxy. Each Proxy method writes only the
 * interface token and sends one blocking transaction with its own code. It then reads a possible
 * remote exception, followed by the single result. When transact returns false, the call is
 * forwarded to the static default implementation if one is set; otherwise the reply is read as
 * usual.
 */
package platform.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 以太网
 */
public interface EthernetAidl extends IInterface {
    /**
     * MAC address
     */
    String getMacAddress() throws RemoteException;

    /**
     * IP address
     */
    String getIpAddress() throws RemoteException;

    /**
     * Enabled status
     */
    boolean isEnabled() throws RemoteException;

    /**
     * Gateway
     */
    String getGateway() throws RemoteException;

    /**
     * netmask
     */
    String getNetmask() throws RemoteException;

    /**
     * dns
     */
    String getDnsServer() throws RemoteException;

    /**
     * Connected status
     */
    boolean isConnected() throws RemoteException;

    /**
     * hostname
     */
    String getHostname() throws RemoteException;


    /**
     * Local-side IBinder implementation of the {@link EthernetAidl} interface.
     */
    abstract class Stub extends Binder implements EthernetAidl {

        /**
         * A null binder yields null rather than a proxy, so callers must null-check the result
         * before calling through it.
         */
        public static EthernetAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            // This finds an object only when the binder is in this process and was registered
            // under exactly this descriptor, which must equal the token every Proxy method below
            // writes.
            IInterface iin = obj.queryLocalInterface("xbh.platform.aidl.IEthernetAidl");

            // Returning the local object skips parceling entirely, so in-process calls run as
            // plain method calls with no transaction codes involved.
            if (iin != null && iin instanceof EthernetAidl) {
                return (EthernetAidl) iin;
            }

            // Any other binder, including one from another process, gets a new Proxy on every
            // call; proxies are not cached here.
            return new Proxy(obj);
        }

        /**
         * This is the fallback every Proxy method uses when transact returns false; it is null
         * unless something assigns Proxy.defaultImpl.
         */
        public static EthernetAidl getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        private static class Proxy implements EthernetAidl {
            /**
             * Static, so it is shared by every Proxy of this interface rather than kept per
             * binder; one assignment redirects failed calls from all of them.
             */
            public static EthernetAidl defaultImpl;
            /**
             * This is the binder every transaction goes to, and asBinder hands back this same
             * object the proxy was built from.
             */
            private IBinder remote;

            Proxy(IBinder obj) {
                remote = obj;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * MAC address
             */
            @Override
            public String getMacAddress() throws RemoteException {
                // Both parcels come from the shared pool and are recycled in the finally block,
                // which also runs on the early fallback return and when readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String _result;

                try {
                    // The token goes first so the receiving side can check which interface is
                    // being called; no arguments follow for this getter.
                    data.writeInterfaceToken("xbh.platform.aidl.IEthernetAidl");
                    // Code 11 selects this method on the remote side and must match its dispatch
                    // there; flag 0 makes the call block until the reply is filled.
                    boolean _status = remote.transact(11, data, reply, 0);

                    // A false result means the transaction was not handled. Only then, and only if
                    // a default implementation exists, is the call answered locally instead of
                    // from the reply.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getMacAddress();
                    }

                    // This must be read before the result: if the remote side wrote an exception,
                    // it is rethrown here and the string is never read.
                    reply.readException();
                    // The string can be null if the remote side wrote null, so callers should not
                    // assume an address is present.
                    _result = reply.readString();

                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }

            /**
             * IP address
             */
            @Override
            public String getIpAddress() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String _result;

                try {
                    data.writeInterfaceToken("xbh.platform.aidl.IEthernetAidl");
                    // The sequence is the same as getMacAddress but with code 12; only the code
                    // and the fallback method differ.
                    boolean _status = remote.transact(12, data, reply, 0);

                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getIpAddress();
                    }

                    reply.readException();
                    _result = reply.readString();

                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }

            /**
             * Enabled status
             */
            @Override
            public boolean isEnabled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;

                try {
                    data.writeInterfaceToken("xbh.platform.aidl.IEthernetAidl");
                    // Code 22 selects the enabled query; it is separate from code 4, which
                    // isConnected uses.
                    boolean _status = remote.transact(22, data, reply, 0);

                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isEnabled();
                    }

                    reply.readException();
                    // Booleans travel as ints, and any nonzero value reads as true: 1 or 2 give
                    // true, and only 0 gives false.
                    _result = (0 != reply.readInt());

                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }

            /**
             * Gateway
             */
            @Override
            public String getGateway() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String _result;

                try {
                    data.writeInterfaceToken("xbh.platform.aidl.IEthernetAidl");
                    // Code 9 selects the gateway query on the remote side.
                    boolean _status = remote.transact(9, data, reply, 0);

                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getGateway();
                    }

                    reply.readException();
                    _result = reply.readString();

                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }

            /**
             * netmask
             */
            @Override
            public String getNetmask() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String _result;

                try {
                    data.writeInterfaceToken("xbh.platform.aidl.IEthernetAidl");
                    // Code 14 selects the netmask query; the string is passed through in whatever
                    // format the remote side writes it.
                    boolean _status = remote.transact(14, data, reply, 0);

                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getNetmask();
                    }

                    reply.readException();
                    _result = reply.readString();

                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }

            /**
             * dns
             */
            @Override
            public String getDnsServer() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String _result;

                try {
                    data.writeInterfaceToken("xbh.platform.aidl.IEthernetAidl");
                    // Code 10 selects the DNS query, and a single string comes back even if the
                    // remote side knows several servers.
                    boolean _status = remote.transact(10, data, reply, 0);

                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getDnsServer();
                    }

                    reply.readException();
                    _result = reply.readString();

                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }

            /**
             * Connected status
             */
            @Override
            public boolean isConnected() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;

                try {
                    data.writeInterfaceToken("xbh.platform.aidl.IEthernetAidl");
                    // Code 4 selects the connection query; a wrong code here would silently return
                    // another method's data read as an int.
                    boolean _status = remote.transact(4, data, reply, 0);

                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isConnected();
                    }

                    reply.readException();
                    // As with isEnabled, a nonzero int means connected.
                    _result = (0 != reply.readInt());

                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }

            /**
             * hostname
             */
            @Override
            public String getHostname() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String _result;

                try {
                    data.writeInterfaceToken("xbh.platform.aidl.IEthernetAidl");
                    // Code 13 selects the hostname query.
                    boolean _status = remote.transact(13, data, reply, 0);

                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getHostname();
                    }

                    reply.readException();
                    // This can be null when the remote side wrote a null string.
                    _result = reply.readString();

                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }
        }
    }
}
