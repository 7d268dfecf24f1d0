package com.daltetra.dip;

import com.daltetra.dip.utils.Params;

public class DKUApp {
    public static Params getParams() { return ApplicationConfigurator.getParams(); }
}
