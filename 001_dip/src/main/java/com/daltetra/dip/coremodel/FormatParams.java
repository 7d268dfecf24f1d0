package com.daltetra.dip.coremodel;

/** The settings of a file format (separator, quoting, ...). */
public interface FormatParams {
}
