package com.synodex.sdk.report;

import java.util.ArrayList;
import java.util.List;

// Posts each "tries$body" entry of the log queue; a failed one goes back with one try more, up to MAX_TRIES.
public class ShortIntervalTask implements Runnable {
    static final int MAX_TRIES = 3;

    @Override
    public void run() {
        List<String> entries = new ArrayList<>();
        LogReporter.logQueue.drainTo(entries);
        for (String entry : entries) {
            int split = entry.indexOf('$');
            int tries = Integer.parseInt(entry.substring(0, split)) + 1;
            String body = entry.substring(split + 1);
            if (!HttpUtil.post(ApiUrls.get(""), body) && tries < MAX_TRIES)
                LogReporter.logQueue.add(tries + "$" + body);
        }
    }
}
