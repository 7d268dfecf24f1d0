package com.daltetra.dip.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The last lines of a log (at most {@link #MAX_LINES}), and how many lines the log had in all.
 */
public class SmartLogTail {
    public static final int MAX_LINES = 1000;

    public List<String> lines = new ArrayList<>();
    public int totalLines;
}
