/*
 * Fetches the country config with three tries, starts polling if that fails, and reports device
 * info either way.
 */
package com.synodex.sdk.report;

public class InitialTask implements Runnable {
    static final int RETRY_TIME = 3;

    @Override
    public void run() {
        if (!LogReporter.fetchCountryConfig(RETRY_TIME))
            LogReporter.schedulePolling();
        LogReporter.reportDeviceInfo();
    }
}
