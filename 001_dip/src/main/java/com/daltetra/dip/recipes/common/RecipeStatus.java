package com.daltetra.dip.recipes.common;

import com.daltetra.dip.coremodel.InfoMessage;

/**
 * What the recipe editor shows before a run: the engine that would run it and the messages of its
 * checks.
 */
public class RecipeStatus {
    public EngineStatus selectedEngine;
    public String recommendedEngineType;
    public InfoMessage.InfoMessages allMessagesForFrontend = new InfoMessage.InfoMessages();

    public static class EngineStatus {
        public String type;
        public String label;
        public String variant;
        public String variantLabel;

        public EngineStatus(String type, String label, String variant, String variantLabel) {
            this.type = type;
            this.label = label;
            this.variant = variant;
            this.variantLabel = variantLabel;
        }
    }

    /** The messages of one step of the checks. */
    public static class StepStatus extends InfoMessage.InfoMessages {
    }

    /** Adds the messages of a step to the status. */
    public RecipeStatus withStep(StepStatus step) {
        step.getMessages().forEach(allMessagesForFrontend::addMessage);
        return this;
    }
}
