/*
 * Recognizes ORC files from a binary header by comparing its leading bytes with a fixed three-byte
 * signature. A match yields one candidate with detection score 600, a default ORCFileFormatConfig,
 * the ORC type name from ORCFileFormatMeta and empty metadata. Any other header yields an empty
 * collection.
 */
package com.daltetra.dip.input.formats.hive.orcfile;

import com.daltetra.dip.input.formats.BinaryHeader;
import com.daltetra.dip.input.formats.InputFormatsDetector.FormatWithMetadata;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

public class ORCFileFormatDetector {
    private static final byte[] ORCFILE_MAGIC = new byte[] {'O', 'R', 'C'};

    public Collection<? extends FormatWithMetadata> detect(BinaryHeader header) {
        // Headers shorter than the signature are rejected here, before copyOfRange would pad the
        // copy with zeros.
        if (header.bytes.length < ORCFILE_MAGIC.length) {
            return Collections.emptyList();
        }
        if (Arrays.equals(ORCFILE_MAGIC, Arrays.copyOfRange(header.bytes, 0, ORCFILE_MAGIC.length))) {
            FormatWithMetadata fwm = new FormatWithMetadata();
            fwm.detectionScore = 600;
            fwm.params = new ORCFileFormatConfig();
            fwm.type = ORCFileFormatMeta.META.getType();
            fwm.metadata = new HashMap<>();
            return Arrays.asList(fwm);
        } else {
            return Collections.emptyList();
        }
    }

}
