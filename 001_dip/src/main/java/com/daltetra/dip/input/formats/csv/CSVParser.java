/*
 * Contract for pulling parsed rows one at a time into a caller-supplied string list.
 */
package com.daltetra.dip.input.formats.csv;

import java.io.IOException;
import java.util.List;

public interface CSVParser {
    public boolean next(List<String> newRow) throws IOException;
}
