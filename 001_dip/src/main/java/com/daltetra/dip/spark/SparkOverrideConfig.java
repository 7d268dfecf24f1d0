package com.daltetra.dip.spark;

import com.daltetra.dip.coremodel.SimpleKeyValue;

import java.util.ArrayList;
import java.util.List;

/** The Spark settings of a recipe: the execution config it inherits and the conf entries it overrides. */
public class SparkOverrideConfig {
    /** Name of the inherited execution config; null: "default" */
    public String inheritConf;
    public List<SimpleKeyValue> conf = new ArrayList<>();
}
