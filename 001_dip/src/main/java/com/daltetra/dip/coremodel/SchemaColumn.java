package com.daltetra.dip.coremodel;

/** A column of a dataset schema. */
public class SchemaColumn {
}
