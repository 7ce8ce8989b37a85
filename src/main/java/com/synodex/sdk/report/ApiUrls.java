package com.synodex.sdk.report;

public class ApiUrls {
    // The report server's base address, e.g. -Dfyadsdk.report.url=http://localhost:8765/
    static final String BASE_URL_PROPERTY = "fyadsdk.report.url";

    public static String get(String path) {
        return System.getProperty(BASE_URL_PROPERTY, "") + path;
    }
}
