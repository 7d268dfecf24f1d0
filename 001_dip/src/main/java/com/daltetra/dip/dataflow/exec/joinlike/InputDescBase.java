package com.daltetra.dip.dataflow.exec.joinlike;

/**
 * A virtual input of a recipe: the index of the recipe input it reads, and the ref it was made from.
 */
public class InputDescBase {
    public int index;
    public String originLabel;
}
