/*
 * Each run asks LogReporter to report the device info once.
 */
package com.synodex.sdk.report;

public class MinuteIntervalTask implements Runnable {

    @Override
    public void run() {
        LogReporter.reportDeviceInfo();
    }
}
