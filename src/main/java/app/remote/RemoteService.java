package app.remote;

import android.os.RemoteException;

import xbh.sdk.XbhApi;

public class RemoteService {
    private RemoteService() {
    }

    private static volatile RemoteService  instance;

    /**
     * Double-checked locking on the class. The volatile field publishes the built instance.
     */
    public static RemoteService getInstance() {
        if (instance == null) {
            synchronized (RemoteService.class) {
                if (instance == null) {
                    instance = new RemoteService();
                }
            }
        }
        return instance;
    }

    /**
     * A RemoteException from reaching the SDK function API is printed and yields false.
     */
    public boolean isReady() {
        try {
            XbhApi.getInstance().getFuncApi();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
        // always throws NullPointerException
        throw null;
    }

    public boolean isActive() {
        try {
            XbhApi.getInstance().getFuncApi();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
        // always throws NullPointerException
        throw null;
    }
}
