/*
 * Tests the report path against a local report server: the country config fetch and polling,
 * session, ad and event posts, the retry queue and the AdLog mapping. Each test starts from fresh
 * singletons, an empty log queue, no polling future and a new server that the base URL property
 * points to. tearDown stops the server and clears the property.
 */
package com.synodex.sdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;
import com.synodex.reportserver.ReportServer;
import com.synodex.sdk.ads.FYAdSDK.AdPlatform;
import com.synodex.sdk.ads.data.AdLog;
import com.synodex.sdk.ads.data.DeviceInfo;
import com.synodex.sdk.ads.data.EventLog;
import com.zenbevio.adbridge.AdBridge;
import com.zenbevio.adbridge.AdBridgeTest;

import java.net.InetSocketAddress;
import java.util.Locale;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogReporterTest {
    ReportServer server;

    @Before
    public void setUp() throws Exception {
        // Also shuts down the old SDK's scheduler, so its pool threads stop.
        AdBridgeTest.resetSingletons();
        // LogReporter's static state survives between tests, so the queue and the polling future
        // are cleared by hand.
        LogReporter.logQueue.clear();
        LogReporter.pollingTask = null;
        startServer();
    }

    void startServer() throws Exception {
        server = new ReportServer(0);
        // Asks for port 0 and reads back the bound port, so ApiUrls.get builds addresses on this
        // server.
        System.setProperty(ApiUrls.BASE_URL_PROPERTY, "http://localhost:" + server.server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        server.server.stop(0);
        System.clearProperty(ApiUrls.BASE_URL_PROPERTY);
    }

    /**
     * Waits up to 50 × 100 ms = 5 s for a body; if none arrives, get(0) throws and the test fails.
     */
    JSONObject postedBody() throws Exception {
        for (int i = 0; i < 50 && server.bodies.isEmpty(); i++)
            Thread.sleep(100);
        return new JSONObject(server.bodies.get(0));
    }

    @Test
    public void initFetchesTheCountryAndReportsTheSession() throws Exception {
        // The activity is only built, not set up; GameUserLevel(1) is the only call, and the
        // session post is expected to follow from it.
        AdBridge.getInstance(Robolectric.buildActivity(Activity.class).get()).GameUserLevel(1);
        JSONObject session = postedBody();
        // A null polling future means the first fetch succeeded, since InitialTask schedules
        // polling only on failure.
        assertNull(LogReporter.pollingTask);
        JSONObject device = DeviceInfo.getInstance().toJson();
        assertEquals(Locale.getDefault().getCountry(), device.getString("countryCode"));
        assertTrue(device.getLong("updateTime") > 0);
        // Session bodies are expected with requestId 4; the tests below expect 3 for an ad log and
        // 5 for an event log.
        assertEquals(4, session.getInt("requestId"));
        assertEquals(device.toString(), session.getJSONObject("DeviceInfo").toString());
    }

    @Test
    public void pollingRetriesEvery30sUntilTheConfigArrives() throws Exception {
        // With the server stopped, all three of InitialTask's tries fail and it schedules polling.
        server.server.stop(0);
        new InitialTask().run();
        ScheduledFuture polling = LogReporter.pollingTask;
        Thread.sleep(1000);
        // After a 1 s wait the next poll is still more than 25 s away, so the first delay exceeds
        // 26 s.
        assertTrue(polling.getDelay(TimeUnit.MILLISECONDS) > 25000);
        // A new server on a new port, with the property pointing at it, so the manual poll
        // succeeds and cancels the future.
        startServer();
        new PollingTask().run();
        assertTrue(polling.isCancelled());
    }

    @Test
    public void adRequestReachesTheServerWithItsPlatformAndType() throws Exception {
        // No GameUserLevel call comes first; Ad.show reports the request before its init check, so
        // the log is queued anyway, and the task posts it.
        AdBridge.getInstance(Robolectric.buildActivity(Activity.class).get()).showAds("{\"adType\":2,\"adPlace\":7}");
        new ShortIntervalTask().run();
        JSONObject body = postedBody();
        assertEquals(3, body.getInt("requestId"));
        // FYAdSDK built this AdLog with 35 as its first argument; the server is expected to
        // receive adType 2 and slotIndex 35.
        assertEquals("{\"adType\":2,\"slotIndex\":35,\"adPlace\":7,\"event\":\"request\"}", body.getJSONObject("AdLog").toString());
    }

    @Test
    public void eventLogReachesTheServer() throws Exception {
        LogReporter.reportEventLog(new EventLog("level_up", new JSONObject("{\"lev\":2}")));
        new ShortIntervalTask().run();
        JSONObject body = postedBody();
        assertEquals(5, body.getInt("requestId"));
        assertEquals("{\"name\":\"level_up\",\"values\":{\"lev\":2}}", body.getJSONObject("EventLog").toString());
    }

    @Test
    public void failedUploadIsTriedAgainAFewTimesAtMost() {
        server.server.stop(0);
        // With the server down, each run posts once, fails and requeues the entry with its count
        // raised: 1$, then 2$, then 3 reaches MAX_TRIES and the entry is dropped, after three
        // posts in all.
        LogReporter.reportEventLog(new EventLog("level_up", new JSONObject()));
        ShortIntervalTask task = new ShortIntervalTask();
        task.run();
        assertTrue(((String) LogReporter.logQueue.peek()).startsWith("1$"));
        task.run();
        assertTrue(((String) LogReporter.logQueue.peek()).startsWith("2$"));
        task.run();
        assertTrue(LogReporter.logQueue.isEmpty());
    }

    @Test
    public void configWithoutCountryCodeEmptyOrFailingIsRefused() throws Exception {
        // A one-element array lets the handler lambda read the answer that the loop changes.
        String[] answer = new String[1];
        HttpServer canned = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        canned.createContext("/", exchange -> {
            byte[] bytes = answer[0].getBytes();
            // Length -1 tells the JDK server there is no body, so the empty case gets a 200 with
            // nothing to read.
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        canned.start();
        System.setProperty(ApiUrls.BASE_URL_PROPERTY, "http://localhost:" + canned.getAddress().getPort() + "/");
        // A config without countryCode and an empty 200 body must both be refused.
        for (String config : new String[] { "{\"country\":\"Nowhere\"}", "" }) {
            answer[0] = config;
            assertFalse(LogReporter.fetchCountryConfig(1));
        }
        canned.stop(0);
        // With the canned server stopped, both tries fail.
        assertFalse(LogReporter.fetchCountryConfig(2));
    }

    @Test
    public void adNameWithoutAnAdTypeKeepsThePlatformValue() throws Exception {
        LogReporter.reportAdLog(new AdLog(AdPlatform.NOAD.getValue(), 0, "close"));
        String entry = (String) LogReporter.logQueue.peek();
        // substring(2) drops the one-digit try count and the $ at the start of the queue entry.
        JSONObject adLog = new JSONObject(entry.substring(2)).getJSONObject("AdLog");
        assertEquals(-1, adLog.getInt("adType"));
        // NOAD's name holds no ad type, so both fields keep the platform value -1.
        assertEquals(-1, adLog.getInt("slotIndex"));
    }
}
