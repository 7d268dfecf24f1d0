package com.daltetra.dip.eda.worksheets.models;

import com.daltetra.j2ts.annotations.UIModel;

/** A named page of EDA cards. */
@UIModel
public class Worksheet {
    public String name;
}
