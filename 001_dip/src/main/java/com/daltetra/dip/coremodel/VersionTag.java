package com.daltetra.dip.coremodel;

/** Which version of an object this is, and when and by whom it was last changed. */
public class VersionTag {
    public long versionNumber;
    public long lastModifiedOn;
    /** login of the user */
    public String lastModifiedBy;
}
