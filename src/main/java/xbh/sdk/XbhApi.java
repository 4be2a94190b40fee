/*
 * Single shared entry point to the middleware system service named "xbh". init stores the
 * application context, accepts only a middleware package whose version name starts with "3", and
 * then looks up the service and caches it. getFuncApi and registerMessageListener forward to that
 * cached manager, and they throw RemoteException until init has succeeded.
 */
package xbh.sdk;

import android.app.xbh.XbhServiceManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import xbh.platform.middleware.IXBHFunctionAidlInterface;
import xbh.platform.middleware.IXBHMessageListener;

/**
 * <p>Application will us this to comminicate with SDK.</p>
 */
public class XbhApi {
    private boolean enabled = false;
    /**
     * volatile, so a thread that sees a non-null instance also sees it fully built.
     */
    private static volatile XbhApi instance;
    private Context _context = null;
    public final String serviceName = "xbh";
    public final String notFoundMessage = "XBH API not found,please init";
    private XbhServiceManager serviceManager;

    private boolean initService(Context context) {
        // The manager is fetched once and kept; a null result leaves it unset, so the next init
        // tries again.
        if (null == serviceManager) {
            PlatformLogUtil.logDebug("XBH-SDK-sdk-api","getApi getSystemService = " + serviceManager);
            serviceManager = (XbhServiceManager) context.getSystemService("xbh");
        }
        return null != serviceManager;
    }

    private XbhApi() {
    }

    /**
     * <p>Get api instance,pls check <i>getFuncApi()</i> which is dependent on middleware</p>
     * @return api instance
     * */
    public static XbhApi getInstance(){
        if (null == instance) {
            synchronized (XbhApi.class) {
                // Checked again inside the lock, so two threads racing here create only one
                // instance.
                if ( null == instance) {
                    instance = new XbhApi();
                }
            }
        }
        return instance;
    }

    /**
     * Throws RemoteException whenever init has not set serviceManager.
     */
    public IXBHFunctionAidlInterface getFuncApi() throws RemoteException {
        if (null != this.serviceManager) {
            return this.serviceManager.getFuncAPI();
        } else {
            throw new RemoteException(notFoundMessage);
        }
    }

    public String getMiddlewareVersion(Context context) throws PackageManager.NameNotFoundException {
        PackageManager manager = context.getPackageManager();
        // Throws NameNotFoundException when the middleware package is not installed; flags 0 ask
        // for no extra package data.
        PackageInfo info = manager.getPackageInfo("xbh.platform.middleware", 0);
        return info.versionName;
    }

    public boolean init(Context context) {
        _context = context.getApplicationContext();
        // A failed version check skips the service lookup, so the manager stays unset and later
        // calls throw.
        if (isSupportedVersion(context)) {
            return initService(context);
        }
        return false;
    }

    public boolean isSupportedVersion(Context context) {
        boolean res = false;
        try {
            String versionName = getMiddlewareVersion(context);
            // Only the leading character is checked: "3.2.1" passes and "2.9" fails.
            if (versionName.startsWith("3")) {
                res = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            res = false;
        }
        return res;
    }

    /**
     * 注册功能变化监听
     * @param type 监听类型
     * @param listener 监听实现，实现IXBHMessageListener.Stub对象
     * */
    public void registerMessageListener(int type, IXBHMessageListener listener) throws RemoteException {
        // Same as getFuncApi: with no serviceManager this throws RemoteException.
        if (null != serviceManager) {
            serviceManager.registerMiddlewareListener(type,listener);
        } else {
            throw new RemoteException(notFoundMessage);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
