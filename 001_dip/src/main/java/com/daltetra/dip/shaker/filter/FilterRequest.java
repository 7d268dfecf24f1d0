package com.daltetra.dip.shaker.filter;

/** The filter of a table view, applied after the script; an empty request keeps every row. */
public class FilterRequest {
}
