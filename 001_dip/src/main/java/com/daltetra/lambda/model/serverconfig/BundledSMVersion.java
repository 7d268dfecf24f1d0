package com.daltetra.lambda.model.serverconfig;

/** A saved model version packaged into an API service version. */
public class BundledSMVersion {
    public String smId;
    public String versionId;
}
