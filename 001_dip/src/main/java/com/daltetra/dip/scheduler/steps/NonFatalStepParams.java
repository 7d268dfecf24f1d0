package com.daltetra.dip.scheduler.steps;

/** Base of the settings of steps whose failure need not stop the scenario. */
public abstract class NonFatalStepParams {
}
