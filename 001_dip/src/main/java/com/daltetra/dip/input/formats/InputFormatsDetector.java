package com.daltetra.dip.input.formats;

import com.daltetra.dip.coremodel.FormatParams;

import java.util.Map;

/** Guesses the format of files. */
public class InputFormatsDetector {
    /** One guess: a format type with its settings, scored (the highest score wins). */
    public static class FormatWithMetadata {
        public String type;
        public FormatParams params;
        public int detectionScore;
        public Map<String, String> metadata;
    }
}
