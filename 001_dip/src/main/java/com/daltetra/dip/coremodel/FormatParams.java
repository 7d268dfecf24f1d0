package com.daltetra.dip.coremodel;

/** Base of the settings of a file format; each format has its own subclass. */
public class FormatParams {
}
