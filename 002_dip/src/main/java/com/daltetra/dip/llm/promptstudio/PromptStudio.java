package com.daltetra.dip.llm.promptstudio;

import com.daltetra.dip.containers.exec.ContainerExecSelection;
import com.daltetra.dip.llm.EnrichedLLMStructuredRef;
import com.daltetra.dip.llm.PromptDef;
import com.daltetra.dip.llm.online.LLMClient;
import com.daltetra.dip.recipes.nlp.common.LLMCompletionSettings;
import com.daltetra.dip.server.services.ITaggingService;
import com.daltetra.dip.server.services.TaggableObjectsService;
import com.daltetra.dip.util.SecretKeyGenerator;
import com.daltetra.dip.utils.JSON;
import com.daltetra.dip.utils.JSONRedactor;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.apache.commons.lang.StringUtils;

/**
 * Prompt studio saved as a taggable object. projectKey and id are kept out of the stored file and
 * are set through setProjectKey and setId.
 */
public class PromptStudio extends TaggableObjectsService.TaggableObject {

    @JSON.FileTransient
    public String projectKey;
    @JSON.FileTransient
    public String id;

    public String name;

    /**
     * Only the two template modes have canUseDataset set to true. RAW_PROMPT and CHAT cannot be
     * applied to an existing dataset.
     */
    public enum PromptMode {
        PROMPT_TEMPLATE_TEXT(true),
        PROMPT_TEMPLATE_STRUCTURED(true),
        RAW_PROMPT(false),
        CHAT(false);

        /* Whether the prompt mode is compatible with applying the prompt to an existing dataset. */
        public final boolean canUseDataset;

        PromptMode(boolean canUseDataset) {
            this.canUseDataset = canUseDataset;
        }
    }

    public enum PromptTemplateQueriesSource {
        INLINE,
        DATASET
    }

    public static class PromptTemplateInput {
        /**
         * Name of the input variable in the prompt template.
         */
        public String name;

        /**
         * Name of the column from the dataset to use as this input. Only used for queries direct from the dataset (ie. when {@code queriesSource=DATASET}).
         */
        public String datasetColumnName;

        /**
         * Type of the input. Used to know whether to include the value as image or text. Only used when {@code mode=PROMPT_TEMPLATE_TEXT}.
         */
        public PromptTemplateInputType type = PromptTemplateInputType.TEXT;

        @Override
        public boolean equals(Object other) {
            // Comparison is null-safe on both strings, so two inputs with null names and columns
            // are equal when their types match.
            if (other != null && other instanceof PromptTemplateInput) {
                PromptTemplateInput input = (PromptTemplateInput) other;
                return StringUtils.equals(name, input.name) && StringUtils.equals(datasetColumnName, input.datasetColumnName) && type == input.type;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Uses the same three fields as equals, so equal inputs always hash alike. Change both
            // methods together.
            return Objects.hash(name, datasetColumnName, type);
        }
    }

    public enum PromptTemplateInputType {
        TEXT,
        IMAGE
    }

    public static class StructuredPromptTemplateExample {
        /**
         * Creates an example with exactly one input. The list is a singletonList, so adding to
         * inputs afterwards throws UnsupportedOperationException.
         */
        public static StructuredPromptTemplateExample newSingleInput(String input, String output) {
            StructuredPromptTemplateExample ret = new StructuredPromptTemplateExample();
            ret.inputs = Collections.singletonList(input);
            ret.output = output;
            return ret;
        }

        /* Prompt template input variables value */
        public List<String> inputs = new ArrayList<>();
        /* Prompt template expected output */
        public String output;
    }

    /**
     * Either a literal term or a regular expression, depending on regexp.
     */
    public static class ResultForbiddenTerm {
        String value;
        boolean regexp; // true if it's a regex
    }

    public static class ResultValidation {
        public enum ExpectedFormat {
            JSON_ARRAY, JSON_OBJECT, CSV, ONE_ITEM_PER_LINE, NONE
        }

        /* How to try to parse the prompt answer */
        ExpectedFormat expectedFormat = ExpectedFormat.NONE;

        /* If expected format is JSON object, check that these keys are set */
        List<String> requiredJSONObjectKeys = new ArrayList<>();

        List<ResultForbiddenTerm> forbiddenTerms = new ArrayList<>();

        /**
         * requiredJSONObjectKeys is not checked here because those keys only matter when the
         * format is JSON_OBJECT. With format NONE, leftover keys alone count as no rules.
         */
        public boolean hasNoSetRules() {
            return ExpectedFormat.NONE.equals(expectedFormat) && forbiddenTerms.isEmpty();
        }
    }

    /**
     * Holds one inline query. data maps each variable name to its value. singleInputData is used
     * when the template has a single variable.
     */
    public static class InlinePromptTemplateQuery {
        /**
         * Map of prompt template inputs: values for each variable.
         */
        Map<String, String> data = new HashMap<>();

        /**
         * Value of the input when the prompt has a single input variable.
         */
        String singleInputData;
    }

    /**
     * One recorded run of a prompt: the prompt state at run time, when and by whom it ran, and
     * response statistics.
     */
    public static class PromptStudioPromptHistoryEntry {
        String runId;
        PromptStudioPrompt promptStudioPrompt;
        long runOn;
        String runBy;
        PromptResponse.PromptResponseStats responseStats;
    }

    public static class PromptStudioPromptHistory {
        public String promptId;
        public List<PromptStudioPromptHistoryEntry> entries = new ArrayList<>();
    }

    public static class PromptStudioPrompt {
        public String id;

        public PromptDef prompt;
        public String llmId;
        public ContainerExecSelection containerSelection = new ContainerExecSelection();

        /** The LLM params chosen for this run */
        public LLMCompletionSettings llmSettings = new LLMCompletionSettings();

        /** Id of the dataset */
        public String dataset;

        /** Number of rows to run the prompt on */
        public int nbRows = 8;

        /** List of inline queries, if {@code queriesSource=INLINE} */
        public List<InlinePromptTemplateQuery> inlinePromptTemplateQueries = new ArrayList<>();

        /** Description of the prompt */
        public String description;

        public List<String> tags = new ArrayList<>();

        /** If the prompt is starred by the user */
        public boolean starred;
    }


    /* List of prompt states managed by this prompt studio. */
    public List<PromptStudioPrompt> prompts = new ArrayList<>();


    public static class ConversationMessage {
        public final String id; // Unique identifier of the conversation message.
        public String parentId; // Identifier of the parent conversation message (if any).
        public int version; // Version of the conversation message (if there are alternative messages).

        public LLMClient.ChatMessage message; // Message content and role in the conversation.
        public LLMCompletionSettings completionSettings; // Settings used for LLM completion.
        public String systemMessage; // System message used for the conversation.
        public com.daltetra.dip.llm.LLMStructuredRef llmStructuredRef; // Reference to the structured LLM data.

        @Nullable
        public List<LLMClient.Artifact> artifacts; // References to artifacts associated with the message.
        @Nullable
        public List<LLMClient.Source> sources; // References to sources used in the message.
        @Nullable
        public JsonObject additionalInformation; // Additional metadata or information.
        public LLMClient.LLMMeshTraceSpan fullTrace; // Full trace of the LLM processing (if enabled).
        public String runBy; // User or system that generated the message.
        public boolean error; // Whether there was an error during message processing.
        public String llmError; // Error message from the LLM.
        public PromptResponse.ResponseValidationStatus validationStatus = PromptResponse.ResponseValidationStatus.NOT_PERFORMED; // Validation status of the message.
        public String validationMessage; // Additional validation message.

        public JsonObject context; // Additional context for the conversation.
        public String uiRepresentation; // Optional: A simpler representation of the entire conversation context

        /**
         * Every new message gets a freshly generated id. The field is final and is only set here.
         */
        public ConversationMessage() {
            this.id = SecretKeyGenerator.generateSmall();
        }

        /**
         * Returns a log string built from a deep copy, so this message is never modified. The
         * steps are: redact context, drop fullTrace, then, if the JSON is over 50 * 1024 = 51200
         * bytes, replace non-empty additionalInformation, artifacts and sources with a
         * placeholder. Other fields such as message are kept, so the result can still exceed the
         * cap.
         */
        public String getSanitizedForLoggingCopy() {
            int maxByteSize = 50 * 1024; // 50KB
            ConversationMessage deepCopy = JSON.deepCopy(this);

            if (deepCopy.context != null) {
                JSONRedactor.RedactionConfig redactionConfig = LLMClient.inputRedactionConfig();
                deepCopy.context = JSONRedactor.redactObject(deepCopy.context, redactionConfig);
            }

            // To avoid too long logs, we do not log execution traces
            deepCopy.fullTrace = null;

            // Size is measured on the serialized copy after redaction and trace removal, using the
            // platform default charset.
            int currentSizeBytes = JSON.json(deepCopy).getBytes().length;
            if (currentSizeBytes > maxByteSize) {
                // The JSON tree is built before the fields are cleared. The placeholder is written
                // into this tree with addProperty, which overwrites each property.
                JsonObject responseAsJson = JSON.toJsonObject(deepCopy);
                String redactedMessage = "too big to be included in log";
                if (deepCopy.additionalInformation != null && deepCopy.additionalInformation.size() > 0) {
                    deepCopy.additionalInformation = null;
                    responseAsJson.addProperty("additionalInformation", redactedMessage);
                }
                if (deepCopy.artifacts != null && !deepCopy.artifacts.isEmpty()) {
                    deepCopy.artifacts = null;
                    responseAsJson.addProperty("artifacts", redactedMessage);
                }
                if (deepCopy.sources != null && !deepCopy.sources.isEmpty()) {
                    deepCopy.sources = null;
                    responseAsJson.addProperty("sources", redactedMessage);
                }
                // Over the cap, the output is the plain JsonObject text, not JSON.log output.
                return responseAsJson.toString();
            } else {
                return JSON.log(deepCopy);
            }
        }
    }

    /**
     * Deprecated wrapper. It passes only the base ref and leaves all other enrichment arguments
     * null.
     */
    @Deprecated
    public static class LLMStructuredRef extends EnrichedLLMStructuredRef {
        public LLMStructuredRef(com.daltetra.dip.llm.LLMStructuredRef ref) {
            super(ref, null, null, null, null, null);
        }
    }


    /* TaggableObject implementation code */

    @Override
    public ITaggingService.TaggableType getTaggableType() {
        return ITaggingService.TaggableType.PROMPT_STUDIO;
    }

    @Override
    public String getProjectKey() {
        return this.projectKey;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public void setProjectKey(String projectKey) {
        this.projectKey = projectKey;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    public static class PromptStudioListItem extends TaggableObjectsService.TaggableListItem {
        public List<String> promptIds;
        public PromptStudioListItem(PromptStudio promptStudio) {
            super(promptStudio);
            // Prompt ids are listed in the same order as prompts. A prompt without an id
            // contributes null.
            this.promptIds = promptStudio.prompts.stream().map(prompt -> prompt.id).collect(Collectors.toList());
        }

        @Override
        public ITaggingService.TaggableType getTaggableType() {
            return ITaggingService.TaggableType.PROMPT_STUDIO;
        }
    }
}
