package com.daltetra.dip.recipes.nlp.common;

/** The completion settings (temperature, max tokens, ...) of an LLM call. */
public class LLMCompletionSettings {
}
