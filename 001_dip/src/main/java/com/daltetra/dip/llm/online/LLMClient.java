package com.daltetra.dip.llm.online;

import com.daltetra.dip.utils.JSONRedactor;

import java.util.ArrayList;
import java.util.List;

/** A client of an online LLM, and the message types of its conversations. */
public interface LLMClient {

    /** One message of a chat: who speaks and what is said. */
    class ChatMessage {
        public String role;
        public String content;
    }

    /** An artifact (file, table, ...) produced alongside an answer. */
    class Artifact {
    }

    /** A source (document excerpt) that an answer relies on. */
    class Source {
    }

    /** One span of the execution trace of an LLM call, with its sub-spans. */
    class LLMMeshTraceSpan {
        public String name;
        public List<LLMMeshTraceSpan> children = new ArrayList<>();
    }

    /** Keys of an LLM call's input whose values are kept out of logs: credentials of any kind. */
    static JSONRedactor.RedactionConfig inputRedactionConfig() {
        return new JSONRedactor.RedactionConfig(".*(password|passwd|secret|token|api_?key|credentials?|authorization).*");
    }
}
