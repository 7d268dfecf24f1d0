package com.daltetra.dip.connections;

/** A connection defined in the settings, by its name. */
public class DSSConnection {
    public String name;
}
