package app.system;

import xbh.sdk.PlatformLogUtil;
import xbh.sdk.XbhApi;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import xbh.platform.middleware.IXBHMessageListener;

/**
 * Unlike BacklightMonitor, the constructor registers no SDK message listener.
 */
public class SystemMonitor {
    private static final Object LOCK = new Object();
    private static volatile SystemMonitor instance;
    /**
     * This initializer runs before listeners is assigned. listeners is only read inside
     * notifyMessage, after construction has finished.
     */
    private IXBHMessageListener messageListener = new IXBHMessageListener.Stub() {
        @Override
        public void notifyMessage(int what, int arg1, int arg2, int arg3, List extras) {
            // The listener list is locked while it is read.
            synchronized (SystemMonitor.this.listeners) {
                if (!SystemMonitor.this.listeners.isEmpty()) {
                    Iterator iterator = SystemMonitor.this.listeners.iterator();
                    if (iterator.hasNext()) {
                        iterator.next();
                        PlatformLogUtil.logDebug("XBH-SDK-UNFSystem", "notifyMessage i:" + what + "| i1:" + arg1 + "| i2:" + arg2 + "| i3:" + arg3);
                        // always throws NullPointerException
                        throw null;
                    }
                }
            }
        }
    };
    private List listeners = new ArrayList();

    private SystemMonitor() {
    }

    /**
     * Double-checked locking on the class. The volatile field publishes the built instance.
     */
    public static SystemMonitor getInstance() {
        if (instance == null) {
            synchronized (SystemMonitor.class) {
                if (instance == null) {
                    instance = new SystemMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the SDK function API cannot be reached.
     */
    public String readVersion() {
        try {
            XbhApi.getInstance().getFuncApi();
        } catch (RemoteException e) {
            e.printStackTrace();

            return null;
        }
        // always throws NullPointerException
        throw null;
    }

    /**
     * Returns null when the SDK function API cannot be reached.
     */
    public String readSerial() {
        try {
            XbhApi.getInstance().getFuncApi();
        } catch (RemoteException e) {
            e.printStackTrace();

            return null;
        }
        // always throws NullPointerException
        throw null;
    }

    /**
     * Returns false when the SDK function API cannot be reached.
     */
    public boolean isEnabled() {
        try {
            XbhApi.getInstance().getFuncApi();
        } catch (RemoteException e) {
            e.printStackTrace();

            return false;
        }
        // always throws NullPointerException
        throw null;
    }

    /**
     * Returns false when the SDK function API cannot be reached.
     */
    public boolean isSupported() {
        try {
            XbhApi.getInstance().getFuncApi();
        } catch (RemoteException e) {
            e.printStackTrace();

            return false;
        }
        // always throws NullPointerException
        throw null;
    }

    /**
     * Returns null when the SDK function API cannot be reached.
     */
    public String readMode() {
        try {
            XbhApi.getInstance().getFuncApi();
        } catch (RemoteException e) {
            e.printStackTrace();

            return null;
        }
        // always throws NullPointerException
        throw null;
    }
}
