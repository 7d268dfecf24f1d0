package com.daltetra.dip.agents.tools.filtering;

import com.daltetra.dip.dataflow.exec.filter.FilterDesc;

/** A metadata filter as agent tools and vector stores take it. */
public class SimpleFilter {

    /** Comparison operators (the same for strings and numbers) and boolean combinators. */
    public enum Operator {
        EQUALS,
        NOT_EQUALS,
        GREATER_THAN,
        GREATER_OR_EQUAL,
        LESS_THAN,
        LESS_OR_EQUAL,
        IN_ANY_OF,
        IN_NONE_OF,
        AND,
        OR
    }

    /**
     * The operator for a {@link FilterDesc.FilterUiOperator} repr (the string and number variants give the
     * same operator) or for "&&" / "||". Throws IllegalArgumentException for any other text.
     */
    public static Operator toOperator(String repr) {
        switch (repr) {
            case "&&": return Operator.AND;
            case "||": return Operator.OR;
        }
        for (FilterDesc.FilterUiOperator op : FilterDesc.FilterUiOperator.values()) {
            if (op.getRepr().equals(repr)) {
                switch (op) {
                    case EQUALS_STRING: case EQUALS_NUMBER: return Operator.EQUALS;
                    case NOT_EQUALS_STRING: case NOT_EQUALS_NUMBER: return Operator.NOT_EQUALS;
                    case IN_ANY_OF_STRING: case IN_ANY_OF_NUMBER: return Operator.IN_ANY_OF;
                    case IN_NONE_OF_STRING: case IN_NONE_OF_NUMBER: return Operator.IN_NONE_OF;
                    case GREATER_NUMBER: return Operator.GREATER_THAN;
                    case GREATER_OR_EQUAL_NUMBER: return Operator.GREATER_OR_EQUAL;
                    case LESS_NUMBER: return Operator.LESS_THAN;
                    case LESS_OR_EQUAL_NUMBER: return Operator.LESS_OR_EQUAL;
                }
            }
        }
        throw new IllegalArgumentException("Unknown filter operator: " + repr);
    }
}
