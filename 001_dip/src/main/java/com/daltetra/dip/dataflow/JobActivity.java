package com.daltetra.dip.dataflow;

/**
 * One activity of a job: running a recipe. Minimal here (issue 13 writes the recipe framework); the
 * training recipe runners only hold it.
 */
public class JobActivity {
}
