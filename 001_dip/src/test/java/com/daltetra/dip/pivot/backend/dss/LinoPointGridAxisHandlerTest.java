/*
 * Bins the points of one block into a grid over a lon/lat box. observe takes the keep flags and
 * collects the cells that hold points; getBins then maps each row to a cell index or -1,
 * getGeoAxisElts describes each used cell, and fillBounds reports the extent of the binned points.
 */
package com.daltetra.dip.pivot.backend.dss;

import com.daltetra.dip.io.LinoReader;
import com.daltetra.dip.pivot.backend.dss.maps.LinoPointGridAxisHandler;
import com.daltetra.dip.pivot.backend.model.maps.PTMapAggrGridRequest;
import com.daltetra.dip.pivot.backend.model.maps.PTMapAggrGridResponse;
import com.daltetra.dip.utils.NotImplementedException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class LinoPointGridAxisHandlerTest {
    @TempDir File dir;

    /** Box +-10, radius 0.5; filtered, out-of-box and NaN points get -1; east edge stays in its row. */
    @Test
    void binsPointsOfTheBoxInAGrid() throws Exception {
        double[] lon = {-9.2, 20, Double.NaN, -9.3, 10, -5};
        double[] lat = {-9.0, 0, 0, -8.9, -9.0, 3};
        LinoReader reader = new LinoReader(LinoSamples.write(dir, List.of("lon", "lat"), Arrays.asList(null, null), lon, lat));
        PTMapAggrGridRequest req = new PTMapAggrGridRequest();
        req.minLon = req.minLat = -10;
        req.maxLon = req.maxLat = 10;
        req.lonRadiusDeg = req.latRadiusDeg = 0.5;
        LinoPointGridAxisHandler h = new LinoPointGridAxisHandler("lon", "lat", req);

        // The last row (-5, 3) lies inside the box but is dropped here by its false keep flag.
        h.observe(reader, 0, new boolean[]{true, true, true, true, true, false});
        assertEquals(2, h.getNbBins());
        int[] bins = new int[6];
        h.getBins(reader, 0, bins, null);
        // Cells are 0.5 degrees wide starting at -10: rows 0 and 3 (-9.2, -9.0 and -9.3, -8.9)
        // both fall in column 1, row 2, so they share bin 0.
        assertArrayEquals(new int[]{0, -1, -1, 0, 1, -1}, bins);

        LinoPointGridAxisHandler.GeoGridAxisElt first = h.getGeoAxisElts().stream().filter(e -> e.binIndex == 0).findFirst().get();
        assertEquals(1, first.lonIdx);
        assertEquals(2, first.latIdx);
        assertEquals(-9.5, first.minLon, 1e-9);
        assertEquals(-9.0, first.minLat, 1e-9);
        LinoPointGridAxisHandler.GeoGridAxisElt east = h.getGeoAxisElts().stream().filter(e -> e.binIndex == 1).findFirst().get();
        // Longitude 10 gives (10 - -10) / 0.5 = 40, one past the last column, and is kept in
        // column 39 with minLon 9.5.
        assertEquals(39, east.lonIdx);
        assertEquals(2, east.latIdx);
        assertEquals(9.5, east.minLon, 1e-9);

        PTMapAggrGridResponse resp = new PTMapAggrGridResponse();
        h.fillBounds(resp);
        // The bounds come from the three binned points only, not from the box or from the filtered
        // row.
        assertEquals(-9.3, resp.minLon, 1e-9);
        assertEquals(10, resp.maxLon, 1e-9);
        assertEquals(-9.0, resp.minLat, 1e-9);
        assertEquals(-8.9, resp.maxLat, 1e-9);
        assertThrows(NotImplementedException.class, h::getAxisElts);
    }
}
