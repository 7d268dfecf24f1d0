package com.daltetra.dip.llm;

/** An LLM reference with what is shown of it: its id, friendly name, type, connection and icon. */
public class EnrichedLLMStructuredRef {
    public LLMStructuredRef ref;
    public String id;
    public String friendlyName;
    public String type;
    public String connection;
    public String iconType;

    public EnrichedLLMStructuredRef(LLMStructuredRef ref, String id, String friendlyName, String type, String connection, String iconType) {
        this.ref = ref;
        this.id = id;
        this.friendlyName = friendlyName;
        this.type = type;
        this.connection = connection;
        this.iconType = iconType;
    }
}
