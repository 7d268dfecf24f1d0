package com.daltetra.dip.llm;

/** The definition of a prompt, as edited in a prompt studio or an NLP recipe. */
public class PromptDef {
}
