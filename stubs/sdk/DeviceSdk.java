// Stand-in for the Dahua device SDK: answers each command from the handler a test or launcher registered for its method, and records every request.
package sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import sdkmodel.SdkRequest;
import sdkmodel.SdkResponse;

public class DeviceSdk {
    private static final DeviceSdk INSTANCE = new DeviceSdk();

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
        if (handler == null) {
            return new SdkResponse(-2, "unknown method " + request.getMethod(), null);
        }
        return handler.apply(request);
    }

    /** Sets how the device answers the given method. */
    public void answer(String method, Function<SdkRequest, SdkResponse> handler) {
        handlers.put(method, handler);
    }

    /** The requests received so far, oldest first. */
    public List<SdkRequest> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Forgets handlers, requests and initialization. */
    public void reset() {
        handlers.clear();
        synchronized (requests) {
            requests.clear();
        }
        context = null;
    }
}
