/*
 * Makes one config fetch per run; a success cancels the polling future without interrupting it.
 */
package com.synodex.sdk.report;

public class PollingTask implements Runnable {

    @Override
    public void run() {
        if (LogReporter.fetchCountryConfig(1))
            LogReporter.pollingTask.cancel(false);
    }
}
