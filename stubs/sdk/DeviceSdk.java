// Stand-in for the Dahua device SDK: answers each method the player calls as the device does, from values it holds (its snapshot writes a picture), unless a test registered its own answer for the method; records every request.
package sdk;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import sdkmodel.SdkRequest;
import sdkmodel.SdkResponse;
import standin.ScreenPicture;

public class DeviceSdk {
    private static final DeviceSdk INSTANCE = new DeviceSdk();

    /** What the device reports about itself and its network link, by the method that reads it. */
    private static final Map<String, Map<String, String>> INFO = Map.of(
            "getDeviceBoardName", Map.of("boardName", "SB55-R2"),
            "getSystemVersion", Map.of("systemVersion", "Android 11", "version", "V2.300.0000"),
            "getKernelVersion", Map.of("kernelVersion", "4.19.232"),
            "getCPUType", Map.of("cpuType", "ARMv8 4-core"),
            "getLinkedModule", Map.of("module", "1", "state", "1"),
            "getLinkedMac", Map.of("mac", "02:00:5E:10:00:2B"),
            "getLinkEthernetInfo", Map.of("ipAddress", "192.0.2.11", "netMask", "255.255.255.0",
                    "gateWay", "192.0.2.1", "DNS1", "192.0.2.1", "DNS2", "192.0.2.2"));

    private final Map<String, Function<SdkRequest, SdkResponse>> handlers = new ConcurrentHashMap<>();
    private final List<SdkRequest> requests = new ArrayList<>();
    private volatile Context context;

    public static DeviceSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, SdkListener listener) {
        this.context = context;
        listener.onSuccess();
    }

    public SdkResponse execute(SdkRequest request) {
        synchronized (requests) {
            requests.add(request);
        }
        if (context == null) {
            return new SdkResponse(-1, "SDK not initialized", null);
        }
        Function<SdkRequest, SdkResponse> handler = handlers.get(request.getMethod());
        return handler != null ? handler.apply(request) : run(request);
    }

    /** Runs a method as the device does. */
    private SdkResponse run(SdkRequest request) {
        String method = request.getMethod();
        if (INFO.containsKey(method)) {
            return new SdkResponse(0, "ok", new HashMap<>(INFO.get(method)));
        }
        switch (method) {
            case "snapShot":
                try {
                    ScreenPicture.write(request.getParams().get("path"));
                } catch (IOException e) {
                    return new SdkResponse(-3, e.getMessage(), null);
                }
                return new SdkResponse(0, "ok", new HashMap<>());
            case "reboot":
            case "shutdown":
            case "installPackageSilent":
            case "setAlarmTime":
            case "enableBackLight":
                // done, as far as the player can tell: the request stays recorded
                return new SdkResponse(0, "ok", new HashMap<>());
            default:
                return new SdkResponse(-2, "unknown method " + method, null);
        }
    }

    /** Sets how the device answers the given method, in place of its own answer. */
    public void answer(String method, Function<SdkRequest, SdkResponse> handler) {
        handlers.put(method, handler);
    }

    /** The requests received so far, oldest first. */
    public List<SdkRequest> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Forgets the answers set, the requests and initialization. */
    public void reset() {
        handlers.clear();
        synchronized (requests) {
            requests.clear();
        }
        context = null;
    }
}
