package com.bravitix.washingtondctransitapp.controller.common;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

import java.util.Map;

/**
 * Builds Volley cache entries that ignore the server's cache headers.
 */
public class HttpHeaderParser {

    /**
     * The reply is cached whatever its headers say: for the first refreshMinutes it is served
     * from the cache alone, then until expireMinutes it is served and refreshed in the
     * background, after that it is fetched again.
     */
    public static Cache.Entry parseIgnoreCacheHeaders(NetworkResponse response, long refreshMinutes, long expireMinutes) {
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.headers;

        // Stays 0 when the reply has no Date header.
        long serverDate = 0;
        String serverEtag = null;
        if (headers != null) {
            String date = headers.get("Date");
            if (date != null) {
                serverDate = com.android.volley.toolbox.HttpHeaderParser.parseDateAsEpoch(date);
            }
            // Kept so the entry's ETag can be sent when the reply is fetched again.
            serverEtag = headers.get("ETag");
        }

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = serverEtag;
        // Minutes become milliseconds from now. Example: with refreshMinutes 5 and expireMinutes
        // 60, softTtl is now + 300000 and ttl is now + 3600000.
        entry.softTtl = now + refreshMinutes * 60 * 1000;
        entry.ttl = now + expireMinutes * 60 * 1000;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;
        entry.allResponseHeaders = response.allHeaders;
        return entry;
    }
}
