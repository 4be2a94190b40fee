/*
 * Forwards setBooleanValue to the platform's AppComm interface through the shared manager, which
 * may block until connected, and returns false when a RemoteException occurs.
 */
package sdk.client;

import android.os.RemoteException;

import platform.aidl.PlatformApiManager;

public class AppCommClient {
    private static final String TAG = "ACME-SDK-" + AppCommClient.class.getSimpleName();

    public boolean setBooleanValue(String key, boolean defValue) {
        try {
            return PlatformApiManager.getInstance().getAppComm().setBooleanValue(key, defValue);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }
}
