// Stand-in for the Aliyun IoT API client (not served here): the client, whose requests the
// in-memory IoTCloud answers on its network thread.
package com.aliyun.iot.aep.sdk.apiclient;

import com.aliyun.iot.aep.sdk.IoTCloud;

public class IoTAPIClientFactory {
    public IoTAPIClient getClient() {
        return (request, callback) -> IoTCloud.execute(() -> callback.onResponse(request, IoTCloud.answer(request)));
    }
}
