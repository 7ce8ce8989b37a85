/*
 * Posts the JSON body given at construction to the base report URL and ignores the result.
 */
package com.synodex.sdk.report;

public class DeviceInfoUploadTask implements Runnable {
    private final String body;

    public DeviceInfoUploadTask(String body) {
        this.body = body;
    }

    @Override
    public void run() {
        HttpUtil.post(ApiUrls.get(""), body);
    }
}
