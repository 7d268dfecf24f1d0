package com.daltetra.dip.datasets;

import com.daltetra.dip.input.stream.EnrichedInputStream;
import com.daltetra.dip.input.stream.StreamsInputSplit;
import com.daltetra.dss.shadelib.org.apache.commons.io.IOUtils;

import java.io.InputStream;

import org.apache.log4j.Logger;

public class StreamDatasetUtils {
    
    /**
     * A null split is ignored, so callers can reset without checking first.
     */
    public static void resetSplit(StreamsInputSplit split) {
        if (split != null) {
            split.reset();
        }
    }
    
    /**
     * Treats the dataset as empty when there is no split, no first stream, or no decompressed head
     * stream. Only the first stream is probed.
     */
    public static boolean isStreamEmpty(StreamsInputSplit split) throws Exception {
        if (split == null) {
            logger.info("Split null, dataset empty");
            return true;
        }
        // We need to test only for the first stream.
        EnrichedInputStream stream = split.nextStream();
        if (stream == null) {
            logger.info("Stream null, dataset empty");
            return true;
        }
        // Read 1000 uncompressed bytes 
        InputStream is = stream.decompressedHeadStream(1000);
        // Reset stream for next time someone comes
        split.reset();
        if (is == null) {
            logger.info("Stream null, dataset empty");
            return true;
        }
        logger.info("Got it, closing");
        // Stream has not been fully consumed so we close it manually
        IOUtils.closeQuietly(is);
        logger.info("Close done");
        return false;
    }
    
    private static Logger logger = Logger.getLogger("dku.datasets");

}
