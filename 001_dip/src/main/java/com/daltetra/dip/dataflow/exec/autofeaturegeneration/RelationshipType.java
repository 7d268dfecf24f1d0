package com.daltetra.dip.dataflow.exec.autofeaturegeneration;

/**
 * Cardinality of the join between two related datasets.
 */
public enum RelationshipType {
    /**
        In this type of relationship, we join on a unique key what is the outer join key for the right dataset
        t1 (many) LEFT JOIN t2 (one on outerJoinKeys)
     */
    MANY_TO_ONE,
    /**
     * In this type of relationship, we join on a key that allows many rows to match from the outer relationship
     */
    ONE_TO_MANY,
    ONE_TO_ONE
}
