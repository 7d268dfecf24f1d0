package com.daltetra.dip.input.formats;

/**
 * The reader of one file format, built by FormatMeta.build for a format's settings.
 */
public interface FormatExtractor {
}
