package com.daltetra.dip.graphicsexport.charts.execution;

/** A capture of page elements, as handed to the browser script. */
public class DomElementEnrichedExport {
    public static class Target {
        /** One browser action before the final screenshot: a click on the element the selector finds. */
        public static class Step {
            public String selector;
        }
    }
}
