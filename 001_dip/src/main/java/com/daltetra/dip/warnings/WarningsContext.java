package com.daltetra.dip.warnings;

/** Collects the warnings raised while reading or writing data. */
public class WarningsContext {
}
