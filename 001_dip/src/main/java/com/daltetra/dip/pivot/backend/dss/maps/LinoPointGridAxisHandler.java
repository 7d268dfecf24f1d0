/*
 * Assigns each (lon, lat) point of a columnar dataset to a cell of a regular grid laid over the
 * request's bounding box, numbering used cells densely in the order they are first hit. observe
 * runs over the blocks first, appending one entry per record to a shared list (the bin number, or
 * -1 for a filtered, out-of-box or NaN point) and widening the observed bounds. Afterwards
 * getNbBins, getGeoAxisElts and fillBounds read that state, and getBins replays the list through
 * the gIndex cursor, so its blocks must come in the same order as in observe.
 */
package com.daltetra.dip.pivot.backend.dss.maps;

import com.daltetra.dip.io.ColumnBlock;
import com.daltetra.dip.io.LinoReader;
import com.daltetra.dip.pivot.backend.dss.LinoAxisHandler;
import com.daltetra.dip.pivot.backend.model.AxisElt;
import com.daltetra.dip.pivot.backend.model.maps.PTMapAggrGridRequest;
import com.daltetra.dip.pivot.backend.model.maps.PTMapAggrGridResponse;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.NotImplementedException;

import gnu.trove.list.array.TIntArrayList;
import gnu.trove.map.hash.TLongIntHashMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.PrecisionModel;

/** 
 * Input:
 * - lon
 * - lat
 * 
 * Output 
 * - Indices in the grid
 */
public class LinoPointGridAxisHandler implements LinoAxisHandler { 
    /**
     * One entry per observed record, in observation order: its bin number, or -1 when the record
     * was skipped.
     */
    private TIntArrayList list = new TIntArrayList();
    /**
     * Maps a cell id from getSquareId to its bin number; bins run 0..size-1 because each new cell
     * takes the current map size.
     */
    private TLongIntHashMap map = new TLongIntHashMap();
    private String lonCol, latCol;
    PTMapAggrGridRequest req;

    /**
     * Row-major cell id, each latitude row lonStride cells wide. Example with minLon 0, maxLon 10,
     * minLat 0 and both radii 2.5: lonStride is ceil(10/2.5)=4, and the point (7, 3) gets lonIdx
     * floor(7/2.5)=2 and latIdx floor(3/2.5)=1, so id 1*4+2=6.
     */
    private long getSquareId(double lon, double lat) {
        long lonStride = (long)Math.ceil((req.maxLon - req.minLon) / req.lonRadiusDeg);
        // A point on the east edge (lon == maxLon) belongs to the last cell of its row.
        long lonIdx = Math.min((long)Math.floor((lon - req.minLon) / req.lonRadiusDeg), lonStride - 1);
        long latIdx = (long)Math.floor((lat - req.minLat) / req.latRadiusDeg);
        return latIdx * lonStride + lonIdx;
    }
    
    public LinoPointGridAxisHandler(String lonCol, String latCol, PTMapAggrGridRequest req) throws Exception {
        this.lonCol = lonCol;
        this.latCol = latCol;
        this.req = req;
    }
    
    GeometryFactory factory = new GeometryFactory(new PrecisionModel(PrecisionModel.FLOATING), 4326); 
    
    @Override
    public void observe(LinoReader reader, int blockIdx, boolean[] filters) throws IOException {
        ColumnBlock lonBlock = reader.readColumnBlock(lonCol, blockIdx);
        ColumnBlock latBlock = reader.readColumnBlock(latCol, blockIdx);
        // Filtered records still get an entry so list positions stay aligned with record positions
        // for getBins.
        for (int i = 0; i < lonBlock.doubles.length; i++) {
            if (filters != null && !filters[i]) {
                list.add(-1);
                continue;
            }
            double lon = lonBlock.doubles[i];
            double lat = latBlock.doubles[i];
            // Bounds are inclusive, so points lying exactly on maxLon or maxLat are kept.
            if (lon < req.minLon || lon > req.maxLon || lat < req.minLat || lat > req.maxLat) {
                list.add(-1);
                continue;
            }
            // NaN compares false with every bound, so a NaN coordinate passes the range test above
            // and is caught here.
            if (Double.isNaN(lon) || Double.isNaN(lat)) {
                list.add(-1);
                continue;
            }
            
            // Only accepted points widen the extent later reported by fillBounds.
            outMinLon = Math.min(outMinLon, lon);
            outMinLat = Math.min(outMinLat, lat);
            outMaxLon = Math.max(outMaxLon, lon);
            outMaxLat = Math.max(outMaxLat, lat);
            
            long squareId = getSquareId(lon, lat);
            if (map.containsKey(squareId)) {
                list.add(map.get(squareId));
            } else {
                // A cell seen for the first time takes the current count as its bin, e.g. the
                // third distinct cell gets 2.
                int newBin = map.size();
                list.add(newBin);
                map.put(squareId, newBin);
            }
        }
    }
    
    @Override
    public int getNbBins() {
        logger.info("Used " + map.size() + " bins");
        return map.size();
    }
    
    /**
     * Cursor into list kept across getBins calls; it starts at -1 and is advanced before each
     * read, so the first record reads entry 0.
     */
    int gIndex = -1;
    @Override
    public void getBins(LinoReader reader, int blockIdx, int[] ret, boolean[] filters) throws IOException { 
        ColumnBlock lonBlock = reader.readColumnBlock(lonCol, blockIdx);
        for (int i = 0; i < lonBlock.nbRecords(); i++) {
            // A record filtered here still advances the cursor, keeping later records aligned with
            // observe's entries; it gets bin 0.
            if (filters != null && !filters[i]) { ret[i] = 0; gIndex++; continue; }
            gIndex++;
            ret[i] = list.get(gIndex);
        }
    }

    @Override
    public List<AxisElt> getAxisElts() {
        throw new NotImplementedException();
    }

    public static class GeoGridAxisElt {
        public int binIndex; // index of this bin
        public long lonIdx, latIdx;
        public double minLat, minLon; // bottom left corner of the square 
    }
    public List<GeoGridAxisElt> getGeoAxisElts() throws JSONException {
        long lonStride = (long)Math.ceil((req.maxLon - req.minLon) / req.lonRadiusDeg);

        List<GeoGridAxisElt> ret = new ArrayList<>();
        for (long key : map.keys()) {
            int bin = map.get(key);
            // Inverts getSquareId: id 6 with stride 4 gives lonIdx 2 and latIdx 1, so with the
            // example request the corner is lon 5.0, lat 2.5.
            long lonIdx = key % lonStride;
            long latIdx = key / lonStride;
            
            GeoGridAxisElt g = new GeoGridAxisElt();
            g.binIndex = bin;
            g.lonIdx = lonIdx;
            g.latIdx = latIdx;
            g.minLon = lonIdx * req.lonRadiusDeg + req.minLon;
            g.minLat = latIdx * req.latRadiusDeg + req.minLat;
            ret.add(g);
        }
        return ret;
    }
    
    /**
     * Start inverted so the first accepted point sets all four; with no accepted point fillBounds
     * reports min 180 above max -180.
     */
    private double outMinLon = 180;
    private double outMinLat = 90;
    private double outMaxLon = -180;
    private double outMaxLat = -90;
    /**
     * Reports the extent of accepted points, not the request box, so it is meaningful only after
     * observe has run.
     */
    public void fillBounds(PTMapAggrGridResponse resp) {
        resp.minLon = outMinLon;
        resp.maxLon = outMaxLon;
        resp.minLat = outMinLat;
        resp.maxLat = outMaxLat;
    }
 
    private static DKULogger logger = DKULogger.getLogger("dku.charts.geo");
}
