/*
 * Recognizes RCFile data from a binary header by matching its first three bytes against a fixed
 * signature. A match returns a single candidate scored 600 with a default RCFileFormatConfig, the
 * rcfile type from RCFileFormatMeta and empty metadata. Otherwise the result is empty.
 */
package com.daltetra.dip.input.formats.hive.rcfile;

import com.daltetra.dip.input.formats.BinaryHeader;
import com.daltetra.dip.input.formats.InputFormatsDetector.FormatWithMetadata;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

public class RCFileFormatDetector {

    private static final byte[] RCFILE_MAGIC = new byte[] {'R','C','F'};

    public Collection<? extends FormatWithMetadata> detect(BinaryHeader header) {
        // Short headers are rejected first, so copyOfRange never zero-pads the compared bytes.
        if (header.bytes.length < RCFILE_MAGIC.length) {
            return Collections.emptyList();
        }
        if (Arrays.equals(RCFILE_MAGIC, Arrays.copyOfRange(header.bytes, 0, RCFILE_MAGIC.length))) {
            FormatWithMetadata fwm = new FormatWithMetadata();
            fwm.detectionScore = 600;
            fwm.params = new RCFileFormatConfig();
            fwm.type = RCFileFormatMeta.META.getType();
            fwm.metadata = new HashMap<>();
            return Arrays.asList(fwm);
        } else {
            return Collections.emptyList();
        }

    }

}
