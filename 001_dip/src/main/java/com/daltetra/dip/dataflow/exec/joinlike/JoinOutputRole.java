package com.daltetra.dip.dataflow.exec.joinlike;

/**
 * The outputs of a join recipe.
 */
public enum JoinOutputRole {
    /** the joined rows */
    MAIN
}
