package com.daltetra.dip.files;

/** Mime types of the files the product writes. */
public class MimeTypeUtils {
    /** A mime type and the extension of its files (with its dot, e.g. ".json"). */
    public static class MimeType {
        public String mimeType;
        public String extension;
    }
}
