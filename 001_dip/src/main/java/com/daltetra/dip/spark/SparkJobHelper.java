package com.daltetra.dip.spark;

import com.daltetra.dip.coremodel.SimpleKeyValue;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

/** Makes the Spark jobs of one kind of job (T), e.g. plain spark-submit jobs. */
public class SparkJobHelper<T extends SparkJob> {
    private final Supplier<T> factory;

    public SparkJobHelper(Supplier<T> factory) {
        this.factory = factory;
    }

    /** A Python application: pyFile run with args, under the given conf. */
    public T makePyJob(String name, List<SimpleKeyValue> conf, String pyFile, String... args) {
        T job = factory.get();
        job.name = name;
        job.conf.addAll(conf);
        job.args.add(pyFile);
        job.args.addAll(Arrays.asList(args));
        return job;
    }
}
