package com.daltetra.dip.scheduler.steps;

/** The settings of a step of one type (the "params" object of the step). */
public interface StepParams {
}
