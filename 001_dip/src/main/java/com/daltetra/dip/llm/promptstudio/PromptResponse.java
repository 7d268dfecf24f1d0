package com.daltetra.dip.llm.promptstudio;

/** The response of a prompt run in a prompt studio. */
public class PromptResponse {

    public enum ResponseValidationStatus {
        NOT_PERFORMED,
        VALID,
        INVALID
    }

    /** Statistics of a prompt run's responses. */
    public static class PromptResponseStats {
    }
}
