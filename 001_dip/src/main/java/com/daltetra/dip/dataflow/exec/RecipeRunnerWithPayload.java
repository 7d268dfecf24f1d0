package com.daltetra.dip.dataflow.exec;

/** A runner that is given the recipe's payload (script or JSON settings) before init(). */
public interface RecipeRunnerWithPayload {
    void setPayload(String payload);
}
