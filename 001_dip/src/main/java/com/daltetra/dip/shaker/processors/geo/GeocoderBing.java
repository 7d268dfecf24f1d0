/*
 * Geocodes addresses with one HTTP request each, taking the first resource of the first resource
 * set as the answer. A single shared instance is used, and batches are capped at 50 addresses.
 * Each address gets a Coord even when nothing is found, so the answer list lines up with the
 * input, as Geocoder.callAPI requires before caching.
 */
package com.daltetra.dip.shaker.processors.geo;

import com.daltetra.dss.shadelib.org.apache.http.client.utils.URIBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Geocoding by the Bing Maps Locations REST API: GET {base}/REST/v1/Locations?query=..&key=..,
 * one request per address. Base URL: setting {@code dku.geocoder.bing.url}.
 */
public class GeocoderBing extends Geocoder {
    private static final GeocoderBing INSTANCE = new GeocoderBing();

    public static GeocoderBing getInstance() {
        return INSTANCE;
    }

    @Override
    public int getLimit() {
        return 50;
    }

    @Override
    protected List<Coord> query(List<String> addresses) throws Exception {
        // The base URL is read on every batch, so a changed setting takes effect on the next call.
        String base = baseURL("dku.geocoder.bing.url", "https://dev.virtualearth.net");
        List<Coord> ret = new ArrayList<>();
        for (String address : addresses) {
            // maxResults=1 asks for a single candidate; URIBuilder encodes the address as a query
            // parameter.
            JsonObject answer = getJSON(new URIBuilder(base + "/REST/v1/Locations")
                    .addParameter("query", address).addParameter("maxResults", "1").addParameter("key", apiKey).build()).getAsJsonObject();
            Coord c = new Coord();
            JsonArray sets = answer.getAsJsonArray("resourceSets");
            // A missing or empty resourceSets, or a missing resources array, leaves c unfound with
            // lat and lon at 0.
            JsonArray resources = sets == null || sets.isEmpty() ? null : sets.get(0).getAsJsonObject().getAsJsonArray("resources");
            if (resources != null && !resources.isEmpty()) {
                JsonObject r = resources.get(0).getAsJsonObject();
                JsonArray coords = r.getAsJsonObject("point").getAsJsonArray("coordinates");
                c.found = true;
                // Index 0 of coordinates is read as latitude and index 1 as longitude.
                c.lat = coords.get(0).getAsDouble();
                c.lon = coords.get(1).getAsDouble();
                // entityType is taken as the granularity; null when the resource has none.
                c.granularity = r.has("entityType") ? r.get("entityType").getAsString() : null;
            }
            // Added whether found or not, keeping exactly one answer per address, in order.
            ret.add(c);
        }
        return ret;
    }
}
