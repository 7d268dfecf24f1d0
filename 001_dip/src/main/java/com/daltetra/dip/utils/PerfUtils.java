package com.daltetra.dip.utils;

import com.daltetra.dss.shadelib.org.apache.http.HttpRequestInterceptor;

import java.util.concurrent.atomic.AtomicLong;

public class PerfUtils {
    private static final AtomicLong httpRequests = new AtomicLong();

    /** Counts every outgoing HTTP request of the clients it is added to. */
    public static final HttpRequestInterceptor MARK_HTTP_REQUEST_INTERCEPTOR = (request, context) -> httpRequests.incrementAndGet();

    public static long getHttpRequestsCount() {
        return httpRequests.get();
    }
}
