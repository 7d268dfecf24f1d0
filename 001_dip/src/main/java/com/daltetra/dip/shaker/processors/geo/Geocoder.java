package com.daltetra.dip.shaker.processors.geo;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.util.ProxyUtils;
import com.daltetra.dss.shadelib.org.apache.http.client.methods.CloseableHttpResponse;
import com.daltetra.dss.shadelib.org.apache.http.client.methods.HttpGet;
import com.daltetra.dss.shadelib.org.apache.http.impl.client.CloseableHttpClient;
import com.daltetra.dss.shadelib.org.apache.http.impl.client.HttpClientBuilder;
import com.daltetra.dss.shadelib.org.apache.http.util.EntityUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Forward geocoding through a web API, with a cache of the answers already had. The API's base
 * URL comes from a setting, so that it can be pointed elsewhere (a proxy, a mirror, a test server).
 */
public abstract class Geocoder {
    private static final int CACHE_SIZE = 100000;

    /** The answer for one address: whether it was found, where, and how precisely. */
    public static class Coord {
        public boolean found;
        public double lat;
        public double lon;
        public String granularity;
    }

    protected String apiKey;

    private final Map<String, Coord> cache = Collections.synchronizedMap(new LinkedHashMap<String, Coord>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Coord> eldest) {
            return size() > CACHE_SIZE;
        }
    });

    public void setAPIKey(String apiKey) {
        this.apiKey = apiKey;
    }

    /** How many distinct addresses one callAPI should be given at most. */
    public abstract int getLimit();

    /** The cached answer for an address, or null if it was never asked. */
    public Coord getCached(String address) {
        return cache.get(address);
    }

    /** One answer per address, in the order given; every answer is cached. */
    public List<Coord> callAPI(LinkedHashSet<String> addresses) throws Exception {
        List<String> list = new ArrayList<>(addresses);
        List<Coord> results = query(list);
        if (results.size() != list.size()) {
            throw new IOException("Geocoding API answered " + results.size() + " results for " + list.size() + " addresses");
        }
        for (int i = 0; i < list.size(); i++) {
            cache.put(list.get(i), results.get(i));
        }
        return results;
    }

    protected abstract List<Coord> query(List<String> addresses) throws Exception;

    /** The base URL of the API: the setting {@code key}, or the public service. */
    protected static String baseURL(String key, String publicURL) {
        String url = ApplicationConfigurator.getParams().getParam(key, publicURL);
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** GETs a JSON answer, through the configured proxy. */
    protected static JsonElement getJSON(URI uri) throws IOException {
        HttpClientBuilder builder = ProxyUtils.applyProxySettings(ApplicationConfigurator.getProxySettings(), HttpClientBuilder.create());
        try (CloseableHttpClient client = builder.build();
             CloseableHttpResponse resp = client.execute(new HttpGet(uri))) {
            String body = EntityUtils.toString(resp.getEntity(), StandardCharsets.UTF_8);
            int status = resp.getStatusLine().getStatusCode();
            if (status != 200) {
                throw new IOException("Geocoding API answered HTTP " + status + ": " + body);
            }
            return JsonParser.parseString(body);
        }
    }
}
