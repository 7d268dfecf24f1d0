package com.daltetra.dip.datasets.fs;

import com.daltetra.dip.exceptions.CodedException;
import com.daltetra.dip.exceptions.DKUSecurityException;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;

/** Tests the connection of a file-system dataset; the result is a map of findings for the UI. */
public interface FSTestProvider extends Closeable {
    Map<String, String> test(boolean listBuckets) throws IOException, CodedException, DKUSecurityException;
}
