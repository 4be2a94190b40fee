// Stand-in for the Dahua device SDK: one named command with string parameters.
package sdkmodel;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class SdkRequest {
    private final String method;
    private final Map<String, String> params;

    private SdkRequest(String method, Map<String, String> params) {
        this.method = method;
        this.params = Collections.unmodifiableMap(params);
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public static class Builder {
        private String method;
        private final Map<String, String> params = new LinkedHashMap<>();

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public SdkRequest build() {
            return new SdkRequest(method, new LinkedHashMap<>(params));
        }
    }
}
