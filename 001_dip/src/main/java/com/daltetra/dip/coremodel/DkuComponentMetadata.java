package com.daltetra.dip.coremodel;

/** The "meta" block of a plug-in component's descriptor: what the UI shows of it. */
public class DkuComponentMetadata {
    public String label;
    public String description;
    public String icon;
}
