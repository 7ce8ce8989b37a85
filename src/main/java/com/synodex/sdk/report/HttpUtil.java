/*
 * Wraps HttpURLConnection for the report code: a GET with retries that reads the whole body, and a
 * JSON POST that reports success as a boolean.
 */
package com.synodex.sdk.report;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class HttpUtil {
    /**
     * Milliseconds, applied to both connect and read.
     */
    static final int TIMEOUT = 5000;

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }

    // The body of the first answer with status 200 in at most retryTime tries, else null.
    public static String get(String url, String charset, int retryTime) {
        // A non-200 status and an exception each use up a try, with no pause between tries; a
        // retryTime of 0 or less makes no request and returns null.
        for (int i = 0; i < retryTime; i++) {
            try {
                HttpURLConnection connection = open(url);
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // The \\A delimiter matches only at the start of input, so next() returns the
                    // whole body; an empty body gives "" rather than null.
                    Scanner scanner = new Scanner(connection.getInputStream(), charset).useDelimiter("\\A");
                    return scanner.hasNext() ? scanner.next() : "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static boolean post(String url, String body) {
        try {
            HttpURLConnection connection = open(url);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("utf-8"));
            }
            // Only status 200 counts; any exception, such as a refused connection, gives false.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static long now() {
        return System.currentTimeMillis();
    }
}
