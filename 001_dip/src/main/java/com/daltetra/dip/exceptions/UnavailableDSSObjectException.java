package com.daltetra.dip.exceptions;

/**
 * An object holds an element (a step, a component) that is not available on this instance.
 */
public class UnavailableDSSObjectException extends RuntimeException {
    public static class UnavailableStepInfo {
        public String elementId;
        public String pluginId;
    }

    public final UnavailableStepInfo unavailableStepInfo;

    public UnavailableDSSObjectException(UnavailableStepInfo unavailableStepInfo) {
        super("Element not available: " + unavailableStepInfo.elementId);
        this.unavailableStepInfo = unavailableStepInfo;
    }
}
