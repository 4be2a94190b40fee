/*
 * Keeps one process-wide connection to a platform binder service and hands out its sub-interfaces.
 * The first getInstance call builds the manager, and its constructor blocks, retrying every 100
 * ms, until connectService finds the named system service and links a death recipient. Each
 * sub-interface getter asks the connected service once and caches the result. When the remote
 * process dies, the death recipient drops the service and every cached sub-interface, then loops
 * on connectService again. Getters called before reconnection therefore throw RemoteException with
 * notFoundMessage.
 */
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

    /**
     * Root interface obtained in connectService. It is null before the first connection and
     * between a binder death and reconnection.
     */
    private PlatformAidl service;
    private AppCommAidl appComm;
    private DatabaseAidl database;
    /**
     * Each getter returns its field, fetched through the service method of the same name; for
     * example, getEthernet fills ethernet.
     */
    private EthernetAidl ethernet;
    private PictureAidl picture;
    private RtcTimerAidl rtcTimer;
    private SoundAidl sound;
    private UsbAidl usb;
    private VideoAidl video;

    /**
     * Message of the RemoteException each getter throws when it has neither a cached value nor a
     * service.
     */
    public final String notFoundMessage = "ACME API not found,please init";

    //-----------init------
    private static volatile PlatformApiManager instance = null;

    /**
     * Double-checked locking: the unsynchronized read skips the lock once the manager is built,
     * and the volatile field makes the fully constructed manager visible to other threads.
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

    private PlatformApiManager() {
        Log.i(TAG, "---XbhAidlApi--- Pid: " + android.os.Process.myPid() + " ClassLoader: " + getClass().getClassLoader().toString());
        // The constructor does not return until a connection succeeds; an interrupt is printed and
        // the retry continues.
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
     * Instance field initializers run before the constructor body, so this recipient already
     * exists when the constructor calls connectService and links it.
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Log.i(TAG, " ---- binderDied ---- ");
            if (service != null) {
                // Detaches this recipient from the old binder; connectService links it again to
                // the new one.
                service.asBinder().unlinkToDeath(this, 0);
            }
            service = null;
            // The cached sub-interfaces came from the dead service, so they are cleared here and
            // fetched again lazily by the getters after reconnecting.
            appComm = null;
            database = null;
            ethernet = null;
            picture = null;
            rtcTimer = null;
            sound = null;
            usb = null;
            video = null;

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
        // A cached value is returned even while service is null; the getter throws only when the
        // cache is empty and there is no service.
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
        if (ethernet == null) {
            if (service != null) {
                ethernet = service.getEthernet();
            } else {
                throw new RemoteException(notFoundMessage);
            }
        }

        return ethernet;
    }

    public PictureAidl getPicture() throws RemoteException {
        if (picture == null) {
            if (service != null) {
                picture = service.getPicture();
            } else {
                throw new RemoteException(notFoundMessage);
            }
        }

        return picture;
    }

    public RtcTimerAidl getRtcTimer() throws RemoteException {
        if (rtcTimer == null) {
            if (service != null) {
                rtcTimer = service.getRtcTimer();
            } else {
                throw new RemoteException(notFoundMessage);
            }
        }

        return rtcTimer;
    }

    public SoundAidl getSound() throws RemoteException {
        if (sound == null) {
            if (service != null) {
                sound = service.getSound();
            } else {
                throw new RemoteException(notFoundMessage);
            }
        }

        return sound;
    }

    public UsbAidl getUsb() throws RemoteException {
        if (usb == null) {
            if (service != null) {
                usb = service.getUsb();
            } else {
                throw new RemoteException(notFoundMessage);
            }
        }

        return usb;
    }

    public VideoAidl getVideo() throws RemoteException {
        if (video == null) {
            if (service != null) {
                video = service.getVideo();
            } else {
                throw new RemoteException(notFoundMessage);
            }
        }

        return video;
    }

    public boolean connectService() {
        try {
            Class serviceManager = Class.forName("android.os.ServiceManager");
            Method getService = serviceManager.getMethod("getService", String.class);
            IBinder iBinder = (IBinder) getService.invoke(null, "XbhMiddleware");
            if (iBinder != null) {
                // If the binder is already dead, linkToDeath throws RemoteException, which is
                // caught below and leaves service as it was.
                iBinder.linkToDeath(deathRecipient, 0);
                service = PlatformAidl.Stub.asInterface(iBinder);
                Log.i(TAG, "initPlatform thread: " + Thread.currentThread().getName());
            } else {
                Log.i(TAG, "initPlatform iBinder is null. ");
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException | RemoteException ignore) {
            ignore.printStackTrace();
        }

        // The result reflects the service field, not iBinder, so after a failed lookup it can
        // still be true if an earlier service is alive.
        return isConnected();
    }

    public boolean isConnected() {
        if (service != null) {
            return service.asBinder().isBinderAlive();
        }
        return false;
    }

}
