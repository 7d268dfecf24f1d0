/*
 * Geocodes a whole batch of up to 100 addresses in a single GET, one location parameter per
 * address, mapping each result's first location to a Coord. The answer list is built from the
 * results array exactly as it comes back, so if the API returns fewer results, or none, the list
 * is shorter than the input. Geocoder.callAPI then rejects the size mismatch with an IOException
 * instead of caching answers against the wrong addresses.
 */
package com.daltetra.dip.shaker.processors.geo;

import com.daltetra.dss.shadelib.org.apache.http.client.utils.URIBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Geocoding by the MapQuest Open batch API: GET {base}/geocoding/v1/batch?key=..&location=..
 * (one location parameter per address, one result per location, in order). Base URL: setting
 * {@code dku.geocoder.mapquest.url}.
 */
public class GeocoderMapQuest extends Geocoder {
    private static final GeocoderMapQuest INSTANCE = new GeocoderMapQuest();

    public static GeocoderMapQuest getInstance() {
        return INSTANCE;
    }

    @Override
    public int getLimit() {
        return 100;
    }

    @Override
    protected List<Coord> query(List<String> addresses) throws Exception {
        // thumbMaps=false and maxResults=1 ask for one candidate per location and no map images.
        URIBuilder uri = new URIBuilder(baseURL("dku.geocoder.mapquest.url", "https://open.mapquestapi.com") + "/geocoding/v1/batch")
                .addParameter("key", apiKey).addParameter("maxResults", "1").addParameter("thumbMaps", "false");
        for (String address : addresses) {
            // callAPI pairs result i with address i, so the location parameters must follow the
            // input order.
            uri.addParameter("location", address);
        }
        // A missing results array makes the loop below add nothing; for any non-empty batch
        // callAPI then reports a count mismatch.
        JsonArray results = getJSON(uri.build()).getAsJsonObject().getAsJsonArray("results");
        List<Coord> ret = new ArrayList<>();
        for (int i = 0; results != null && i < results.size(); i++) {
            JsonArray locations = results.get(i).getAsJsonObject().getAsJsonArray("locations");
            Coord c = new Coord();
            // With no locations, the Coord stays unfound with lat and lon at 0.
            if (locations != null && !locations.isEmpty()) {
                JsonObject loc = locations.get(0).getAsJsonObject();
                JsonObject latLng = loc.getAsJsonObject("latLng");
                c.found = true;
                c.lat = latLng.get("lat").getAsDouble();
                c.lon = latLng.get("lng").getAsDouble();
                // geocodeQuality is taken as the granularity; null when the location has none.
                c.granularity = loc.has("geocodeQuality") ? loc.get("geocodeQuality").getAsString() : null;
            }
            ret.add(c);
        }
        return ret;
    }
}
