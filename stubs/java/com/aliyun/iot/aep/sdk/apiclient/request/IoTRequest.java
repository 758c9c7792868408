// Stand-in for the Aliyun IoT API client (not served here): a cloud API request (path, API
// version, auth type, parameters), made by IoTRequestBuilder; callers may subclass it.
package com.aliyun.iot.aep.sdk.apiclient.request;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class IoTRequest {
    private final String path;
    private final String apiVersion;
    private final String authType;
    private final Map<String, Object> params;

    protected IoTRequest(String path, String apiVersion, String authType, Map<String, Object> params) {
        this.path = path;
        this.apiVersion = apiVersion;
        this.authType = authType;
        this.params = Collections.unmodifiableMap(new LinkedHashMap<>(params));
    }

    public String getPath() {
        return path;
    }

    public String getAPIVersion() {
        return apiVersion;
    }

    public String getAuthType() {
        return authType;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
