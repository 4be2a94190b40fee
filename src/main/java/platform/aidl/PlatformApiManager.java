package platform.aidl;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 平台各Aidl接口的管理类，负责连接服务并提供各接口的获取方法。
 */
public class PlatformApiManager {

    private static final String TAG = "B";

    private PlatformAidl service;
    private AppCommAidl appComm;
    private DatabaseAidl database;
    /**
     * Field names do not match the types they hold. Each getter returns its field's type, fetched
     * through the service method of the same name; for example, getEthernet fills hardwareApi.
     */
    private EthernetAidl hardwareApi;
    private PictureAidl systemApi;
    private RtcTimerAidl mediaApi;
    private SoundAidl deviceApi;
    private UsbAidl networkApi;
    private VideoAidl tvApi;

    public final String notFoundMessage = "ACME API not found,please init";

    //-----------init------
    private static volatile PlatformApiManager instance = null;

    /**
     * Uses double-checked locking, and volatile lets a thread that skips the lock see a fully
     * built instance. The first call blocks until the service is reached.
     */
    public static PlatformApiManager getInstance() {
        if (instance == null) {
            synchronized (PlatformApiManager.class) {
                if (instance == null) {
                    instance = new PlatformApiManager();
                }
            }
        }
        return instance;
    }

    /**
     * Retries every 100 ms with no limit. An interrupt is printed and the loop continues, so only
     * a connection ends it.
     */
    private PlatformApiManager() {
        Log.i(TAG, "---XbhAidlApi--- Pid: " + android.os.Process.myPid() + " ClassLoader: " + getClass().getClassLoader().toString());
        if (!isConnected()) {
            while (!connectService()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The cached interfaces came from the dead binder, so all of them are cleared. Until
     * reconnecting succeeds, every getter throws RemoteException. The reconnect loop runs on the
     * thread that delivers this callback.
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Log.i(TAG, " ---- binderDied ---- ");
            if (service != null) {
                service.asBinder().unlinkToDeath(this, 0);
            }
            service = null;
            appComm = null;
            database = null;
            hardwareApi = null;
            systemApi = null;
            mediaApi = null;
            deviceApi = null;
            networkApi = null;
            tvApi = null;

            while (!connectService()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    //-----------method------------
    public AppCommAidl getAppComm() throws RemoteException {
        // The interface is fetched once and cached. After binderDied clears it, the next call
        // fetches it again from the new connection.
        if (appComm == null) {
            if (service != null) {
                appComm = service.getAppComm();
            } else {
                throw new RemoteException(notFoundMessage);
            }
        }

        return appComm;
    }

    public DatabaseAidl getDatabase() throws RemoteException {
        if (database == null) {
            if (service != null) {
                database = service.getDatabase();
            } else {
                throw new RemoteException(notFoundMessage);
            }
        }

        return database;
    }

    public EthernetAidl getEthernet() throws RemoteException {
        if (hardwareApi == null) {
            if (service != null) {
                hardwareApi = service.getEthernet();
            } else {
                throw new RemoteException(notFoundMessage);
            }
        }

        return hardwareApi;
    }

    public PictureAidl getPicture() throws RemoteException {
        if (systemApi == null) {
            if (service != null) {
                systemApi = service.getPicture();
            } else {
                throw new RemoteException(notFoundMessage);
            }
        }

        return systemApi;
    }

    public RtcTimerAidl getRtcTimer() throws RemoteException {
        if (mediaApi == null) {
            if (service != null) {
                mediaApi = service.getRtcTimer();
            } else {
                throw new RemoteException(notFoundMessage);
            }
        }

        return mediaApi;
    }

    public SoundAidl getSound() throws RemoteException {
        if (deviceApi == null) {
            if (service != null) {
                deviceApi = service.getSound();
            } else {
                throw new RemoteException(notFoundMessage);
            }
        }

        return deviceApi;
    }

    public UsbAidl getUsb() throws RemoteException {
        if (networkApi == null) {
            if (service != null) {
                networkApi = service.getUsb();
            } else {
                throw new RemoteException(notFoundMessage);
            }
        }

        return networkApi;
    }

    public VideoAidl getVideo() throws RemoteException {
        if (tvApi == null) {
            if (service != null) {
                tvApi = service.getVideo();
            } else {
                throw new RemoteException(notFoundMessage);
            }
        }

        return tvApi;
    }

    public boolean connectService() {
        try {
            // android.os.ServiceManager is not in the public SDK, so it is reached by reflection.
            // Any failure here is printed and leaves service unchanged.
            Class serviceManager = Class.forName("android.os.ServiceManager");
            Method getService = serviceManager.getMethod("getService", String.class);
            IBinder iBinder = (IBinder) getService.invoke(null, "XbhMiddleware");
            if (iBinder != null) {
                // Runs before service is set. If the binder is already dead, it throws
                // RemoteException and service keeps its old value.
                iBinder.linkToDeath(deathRecipient, 0);
                service = PlatformAidl.Stub.asInterface(iBinder);
                Log.i(TAG, "initPlatform thread: " + Thread.currentThread().getName());
            } else {
                Log.i(TAG, "initPlatform iBinder is null. ");
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException | RemoteException ignore) {
            ignore.printStackTrace();
        }

        // Reports on the stored service, so a live binder stored earlier still counts as connected
        // after a failed lookup.
        return isConnected();
    }

    public boolean isConnected() {
        if (service != null) {
            return service.asBinder().isBinderAlive();
        }
        return false;
    }

}
