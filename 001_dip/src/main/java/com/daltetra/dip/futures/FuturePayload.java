package com.daltetra.dip.futures;

/**
 * What a future does, for the people watching it: a type and a description.
 */
public class FuturePayload {
    public String type;
    public String desc;

    public static FuturePayload newSimple(String type, String desc) {
        FuturePayload p = new FuturePayload();
        p.type = type;
        p.desc = desc;
        return p;
    }
}
