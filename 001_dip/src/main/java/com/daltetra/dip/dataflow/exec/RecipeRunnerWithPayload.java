package com.daltetra.dip.dataflow.exec;

/** A runner that is given the recipe's payload (its JSON settings or script) before {@code init()}. */
public interface RecipeRunnerWithPayload {
    void setPayload(String payload);
}
