// Stand-in for the XBH framework's "xbh" system service: hands out the middleware's function API and passes listener registrations on to it.
package android.app.xbh;

import android.os.RemoteException;

import xbh.platform.middleware.IXBHFunctionAidlInterface;
import xbh.platform.middleware.IXBHMessageListener;

public class XbhServiceManager {
    private final IXBHFunctionAidlInterface funcApi;

    public XbhServiceManager(IXBHFunctionAidlInterface funcApi) {
        this.funcApi = funcApi;
    }

    public IXBHFunctionAidlInterface getFuncAPI() throws RemoteException {
        return funcApi;
    }

    public void registerMiddlewareListener(int type, IXBHMessageListener listener) throws RemoteException {
        funcApi.registerMiddlewareListener(type, listener);
    }
}
