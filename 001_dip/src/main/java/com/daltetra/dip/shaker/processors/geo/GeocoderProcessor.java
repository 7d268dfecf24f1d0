/*
 * Adds latitude, longitude and granularity columns to rows by looking up an address column with a
 * geocoding service. init resolves the columns, picks the service and takes its batch limit.
 * processRow passes through rows with no address and fills rows whose address is cached; any other
 * row is buffered until enough distinct addresses gather for one call. postProcess flushes
 * whatever remains and signals the end of output. Cached rows are emitted at once while uncached
 * ones wait, so output order can differ from input order.
 */
package com.daltetra.dip.shaker.processors.geo;

import com.daltetra.dip.datalayer.Column;
import com.daltetra.dip.datalayer.Processor;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.SingleInputSingleOutputRowProcessor;
import com.daltetra.dip.shaker.model.StepParams;
import com.daltetra.dip.shaker.processors.Category;
import com.daltetra.dip.shaker.processors.ProcessorMeta;
import com.daltetra.dip.shaker.processors.ProcessorTag;
import com.daltetra.dip.shaker.server.ProcessorDesc;
import com.daltetra.dip.shaker.text.Labelled;
import com.daltetra.dip.util.ParamDesc;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class GeocoderProcessor extends SingleInputSingleOutputRowProcessor implements
        Processor {
    public static class Parameter implements StepParams {
        private static final long serialVersionUID = -1L;

        public String inCol;
        public String prefixOutCol;
        public API api;
        public String apiKey;

        /**
         * Accepts any parameter values; no field is checked here.
         */
        @Override
        public void validate() throws IllegalArgumentException {
        }
    }
    
    public static enum API implements Labelled {
        BING {
            @Override
            public String getLabel() {
                return "Bing Spatial Data Services";
            }
        },
        MAPQUEST {
            @Override
            public String getLabel() {
                return "MapQuest Open API";
            }
        }
    }

    public static final ProcessorMeta<GeocoderProcessor, Parameter> META = new ProcessorMeta<GeocoderProcessor, Parameter>() {
        @Override
        public String getName() {
            return "Geocoder";
        }

        @Override
        public Category getCategory() {
            return Category.GEOGRAPHIC;
        }

        @Override
        public Set<ProcessorTag> getTags() {
            return Sets.newHashSet(ProcessorTag.GEOGRAPHIC, ProcessorTag.ENRICH);
        }

        @Override
        public String getHelp() {
            return "This processor performs forward geocoding. It can use 2 different API : <b>MapQuest</b> and <b>Bing</b>. Please read the terms of use  before using these services. \n \n" +
                    "Once you are happy with the result, you should export to another dataset so that the processor does not make API call every time you restart the studio. API calls can be expensive, depending on the key you use.\n\n" + 
                    "# Output \n" +
                    "* <i>prefix</i>lat : Contains latitude\n" + 
                    "* <i>prefix</i>lon : Contains longitude";
        }

        @Override
        public Class<Parameter> stepParamClass() {
            return Parameter.class;
        }
        
        @Override
        public ProcessorDesc describe() {
            // The form marks this processor deprecated, points to the "geocoding" replacement,
            // keeps it out of the library listing and preselects MAPQUEST as the API.
            return ProcessorDesc.withGenericForm(getName(), actionVerb("Geocode"))
                .withMNEColParam("inCol", "Column")
                .withParam(ParamDesc.advancedSelect("api", "API", "", API.class).withDefaultValue(API.MAPQUEST))
                .withMNESParam("apiKey", "API Key")
                .withMNESParam("prefixOutCol", "Prefix for generated output columns")
                .deprecate()
                .withReplacementDocLink("geographic/geocoding")
                .withReplacementName("geocoding")
                .doNotDisplayInLibrary();
        }

        @Override
        public GeocoderProcessor build(Parameter parameter) throws Exception {
            return new GeocoderProcessor(parameter);
        }
    };

    Parameter params;
    private Column outputLat;
    private Column outputLon;
    private Column outputGranularity;
    private Column cd;

    public GeocoderProcessor(Parameter params) {
        super();
        this.params = params;
    }

    /**
     * Stays 1 until init replaces it with the geocoder's limit; a batch is flushed as soon as it
     * holds that many distinct addresses.
     */
    int bufferSize = 1;
    /**
     * A LinkedHashSet keeps the addresses distinct and in insertion order, which processBuffer
     * relies on to pair the i-th address with the i-th result.
     */
    private LinkedHashSet<String> addressesBatch = new LinkedHashSet<String>();
    /**
     * Holds every waiting row, so it can be longer than the address batch when several rows share
     * an address.
     */
    private List<Row> rowBuffer = new ArrayList<Row>();
    Geocoder geocoder;

    private void processBuffer() throws Exception {
        if (addressesBatch.size() == 0)
            return;
        List<Geocoder.Coord> results = geocoder.callAPI(addressesBatch);
        // This check runs only when assertions are enabled; the pairing below assumes one result
        // per address, returned in the same order.
        assert (addressesBatch.size() == results.size());
        Map<String, Geocoder.Coord> resultsByAddress = new HashMap<String, Geocoder.Coord>();
        int i = 0;
        for (String a : addressesBatch) {
            resultsByAddress.put(a, results.get(i));
            i++;
        }
        for (Row buffered : rowBuffer) {
            String query = buffered.get(cd);
            Geocoder.Coord c = resultsByAddress.get(query);
            // Rows whose address got no result, or a result that was not found, are emitted
            // unchanged; granularity is stored in its string form.
            if (c != null && c.found) {
                buffered.put(outputLat, c.lat);
                buffered.put(outputLon, c.lon);
                if (c.granularity != null)
                    buffered.put(outputGranularity, "" + c.granularity);
            }
            getProcessorOutput().emitRow(buffered);
            i++;
        }
        // Both buffers are cleared only after every buffered row is emitted, so the next batch
        // starts empty.
        rowBuffer.clear();
        addressesBatch.clear();
    }

    @Override
    public void processRow(Row row) throws Exception {
        String query = row.get(cd);
        // Null or empty addresses skip the service and pass through with no output column set.
        if (query == null || query.equals("")) {
            getProcessorOutput().emitRow(row);
            return;
        }
        Geocoder.Coord result = geocoder.getCached(query);
        if (result != null) {
            if (result.found) {
                row.put(outputLat, result.lat);
                row.put(outputLon, result.lon);
                if (result.granularity != null)
                    row.put(outputGranularity, "" + result.granularity);
            }
            getProcessorOutput().emitRow(row);
            return;
        }
        addressesBatch.add(query);
        rowBuffer.add(row);
        // The flush counts distinct addresses, not rows. With a limit of 2, rows with addresses A,
        // A, B trigger one call for A and B, and that call fills all three rows.
        if (addressesBatch.size() == bufferSize)
            processBuffer();
    }

    @Override
    public void postProcess() throws Exception {
        // Flushes any partial batch before signalling the last row, so rows still waiting for a
        // call are emitted.
        processBuffer();
        getProcessorOutput().lastRowEmitted();
    }

    @Override
    public void init() throws Exception {
        cd = getCf().column(params.inCol, Processor.ProcessorRole.INPUT_COLUMN);
        // Output column names join the prefix and a suffix: prefix "geo_" gives geo_lat, geo_lon
        // and geo_granularity.
        outputLat = getCf().column(params.prefixOutCol + "lat", Processor.ProcessorRole.OUTPUT_COLUMN);
        outputLon = getCf().column(params.prefixOutCol + "lon", Processor.ProcessorRole.OUTPUT_COLUMN);
        outputGranularity = getCf().column(params.prefixOutCol + "granularity", Processor.ProcessorRole.OUTPUT_COLUMN);
        
        // params.api must be BING or MAPQUEST, because geocoder is used on the lines that follow.
        if (params.api == API.BING) {
        	geocoder = GeocoderBing.getInstance();
        } else if (params.api == API.MAPQUEST) {
        	geocoder = GeocoderMapQuest.getInstance();
        }
        geocoder.setAPIKey(params.apiKey);
        bufferSize = geocoder.getLimit();
    }
        
    protected static Logger logger = Logger.getLogger("dku.shaker.geocoder");
}
