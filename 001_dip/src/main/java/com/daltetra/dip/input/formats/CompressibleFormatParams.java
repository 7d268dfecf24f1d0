package com.daltetra.dip.input.formats;

/**
 * Settings of a format whose files may be compressed: "compress" is one of the values of
 * FormatFactory.getStandardCompressionMethods ("" for none).
 */
public class CompressibleFormatParams {
    public String compress = "";
}
