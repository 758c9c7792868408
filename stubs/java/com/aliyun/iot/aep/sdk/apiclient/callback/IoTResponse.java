// Stand-in for the Aliyun IoT API client (not served here): a cloud reply. Code 200 is success;
// data is a JSONObject, a JSONArray or null; rawData is the whole reply as JSON text.
package com.aliyun.iot.aep.sdk.apiclient.callback;

import org.json.JSONException;
import org.json.JSONObject;

public class IoTResponse {
    private final String id;
    private final int code;
    private final String message;
    private final Object data;

    public IoTResponse(String id, int code, String message, Object data) {
        this.id = id;
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getLocalizedMsg() {
        return message;
    }

    public Object getData() {
        return data;
    }

    public String getRawData() {
        try {
            return new JSONObject().put("id", id).put("code", code).put("message", message)
                    .put("data", data == null ? JSONObject.NULL : data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
