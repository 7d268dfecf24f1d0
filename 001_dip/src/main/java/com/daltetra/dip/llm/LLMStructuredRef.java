package com.daltetra.dip.llm;

/** A structured reference to an LLM. */
public class LLMStructuredRef {
}
