package com.daltetra.dip.coremodel;

/** The settings of a file format; each format has its own class (see FormatMeta.paramsClass). */
public interface FormatParams {
}
