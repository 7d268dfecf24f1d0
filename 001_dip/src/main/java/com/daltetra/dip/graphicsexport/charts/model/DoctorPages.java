package com.daltetra.dip.graphicsexport.charts.model;

/** Pages of a saved model's report that an export can capture. */
public enum DoctorPages {
    SUMMARY
}
