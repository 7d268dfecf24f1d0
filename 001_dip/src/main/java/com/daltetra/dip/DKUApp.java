package com.daltetra.dip;

import com.daltetra.dip.utils.Params;

/** The backend application. */
public class DKUApp {
    public static Params getParams() {
        return ApplicationConfigurator.getParams();
    }
}
