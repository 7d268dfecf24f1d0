package com.daltetra.dip.shaker.model;

/** One step of a shaker script. */
public class ScriptStep {
    /**
     * Loads and initialises this class, so that what it registers is in place before payloads holding
     * script steps are parsed.
     */
    public static void loadClass() {
    }
}
