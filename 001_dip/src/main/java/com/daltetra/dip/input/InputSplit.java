package com.daltetra.dip.input;

/** A part of a dataset's input that one reader reads: a set of streams, or rows of a query. */
public interface InputSplit {
}
