package com.daltetra.dip.spark;

import com.daltetra.dip.coremodel.SimpleKeyValue;

import java.util.ArrayList;
import java.util.List;

/** A job for spark-submit: its name, Spark conf, application (main file, then its arguments) and driver files. */
public class SparkJob {
    public String name;
    public List<SimpleKeyValue> conf = new ArrayList<>();
    /** The main file of the application, then its arguments */
    public List<String> args = new ArrayList<>();
    /** Files holding user code that the driver reads: shipped with the job, never logged */
    public List<String> secretDriverFiles = new ArrayList<>();

    /** The arguments of spark-submit: --name, one --conf per entry, --files for the driver files, then the application. */
    public List<String> getSubmitArgs() {
        List<String> ret = new ArrayList<>(List.of("--name", name));
        for (SimpleKeyValue kv : conf) {
            ret.add("--conf");
            ret.add(kv.key + "=" + kv.value);
        }
        if (!secretDriverFiles.isEmpty()) {
            ret.add("--files");
            ret.add(String.join(",", secretDriverFiles));
        }
        ret.addAll(args);
        return ret;
    }
}
