package app.display;

import xbh.sdk.PlatformLogUtil;
import xbh.sdk.XbhApi;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import xbh.platform.middleware.IXBHMessageListener;

/**
 * The SDK listener is registered in the private constructor, so registration happens once, on the
 * first getInstance call.
 */
public class BacklightMonitor {
    private static volatile BacklightMonitor instance;

    private List listeners = new ArrayList();
    private IXBHMessageListener messageListener = new IXBHMessageListener.Stub() {
        @Override
        public void notifyMessage(int what, int arg1, int arg2, int arg3, List extras) {
            PlatformLogUtil.logVerbose("XBH-SDK-UNFPicture", "notifyMessage===" + what);
            // Only message 16385 is acted on. Every message is logged first, and other codes fall
            // through.
            switch (what) {
                case 16385:
                    // The listener list is locked while it is read.
                    synchronized (BacklightMonitor.this.listeners) {
                        if (!BacklightMonitor.this.listeners.isEmpty()){
                            Iterator iterator = BacklightMonitor.this.listeners.iterator();
                            if (iterator.hasNext()) {
                                iterator.next();
                                PlatformLogUtil.logVerbose("XBH-SDK-UNFPicture", "UNFPictrueNotifyListener CALLBACK_PIC_BACKLIGHT_CHANGE===" + arg1);
                                // always throws NullPointerException
                                throw null;
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * If registration throws RemoteException, the exception is printed and the instance is still
     * created. Because the constructor runs once, registration is never retried.
     */
    private BacklightMonitor() {
        try {
            XbhApi.getInstance().registerMessageListener(16385, this.messageListener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked locking. The volatile field publishes the built instance.
     */
    public static BacklightMonitor getInstance() {
        if (instance == null) {
            synchronized (BacklightMonitor.class) {
                if (instance == null) {
                    instance = new BacklightMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Returns 0 when the SDK function API cannot be reached.
     */
    public int turnOnBacklight(boolean on) {
        try {
            XbhApi.getInstance().getFuncApi();
        } catch (RemoteException e) {
            e.printStackTrace();

            return 0;
        }
        // always throws NullPointerException
        throw null;
    }

    /**
     * Returns 0 when the SDK function API cannot be reached.
     */
    public int turnOffBacklight(boolean off) {
        try {
            XbhApi.getInstance().getFuncApi();
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
        // always throws NullPointerException
        throw null;
    }
}
