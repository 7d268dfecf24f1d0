/*
 * Contract for inferring a Schema from the streams of an input split; detection may throw any
 * exception.
 */
package com.daltetra.dip.formats.custom;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.input.stream.StreamsInputSplit;

public interface CustomFormatSchemaProvider {
    public Schema detectSchema(StreamsInputSplit input) throws Exception;
}
