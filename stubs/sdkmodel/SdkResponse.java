// Stand-in for the Dahua device SDK: a command's answer (code 0 success, -1 not initialized, -2 bad request, -3 internal error).
package sdkmodel;

import java.util.HashMap;

public class SdkResponse {
    public final int code;
    public final String message;
    public final HashMap<String, Object> result;

    public SdkResponse(int code, String message, HashMap<String, Object> result) {
        this.code = code;
        this.message = message;
        this.result = result;
    }
}
