package com.daltetra.dip.analysis.model;

/** Progress of the guess of an ML task's settings from its dataset. */
public class GuessStatus {
    public boolean done;
    public String error;
}
