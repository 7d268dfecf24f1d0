package com.daltetra.dip.recipes;

import com.daltetra.dip.dataflow.exec.FlowRunnable;

/**
 * Runs one recipe inside a job activity: {@code init()} then {@code run()}.
 */
public interface RecipeRunner extends FlowRunnable {
}
