package com.daltetra.dip.server.recipes;

import com.daltetra.dip.coremodel.SerializedRecipe;
import com.daltetra.dip.dao.RecipesDAO;
import com.daltetra.dip.llm.PromptDef;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.ErrorContext;
import com.daltetra.dip.utils.JSON;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The LLM-backed NLP recipes (classification, summarization) and their conversion into a prompt
 * recipe that sends the same prompt, which the user may then edit.
 */
@Service
public class NLPRecipesService {
    public static final String CLASSIFICATION_TYPE = "nlp_llm_classification";
    public static final String SUMMARIZATION_TYPE = "nlp_llm_summarization";
    public static final String PROMPT_TYPE = "prompt";
    /** The template variable that takes the input column's value */
    public static final String INPUT_VARIABLE = "text";

    @Autowired
    private RecipesDAO recipesDAO;

    /** The payload of an NLP LLM recipe. */
    public static class NLPLLMRecipePayload {
        public String llmId;
        public String inputColumn;
        /** Classification: the classes to choose from */
        public List<String> classes = new ArrayList<>();
        /** Summarization: the longest summary, in sentences */
        public int maxSentences = 3;
    }

    /** The payload of a prompt recipe. */
    public static class PromptRecipePayload {
        public String llmId;
        public PromptDef prompt;
    }

    /** The prompt the NLP recipe sends to its LLM for each row. */
    public PromptDef getRecipePrompt(AuthCtx authCtx, SerializedRecipe recipe, String payload) {
        NLPLLMRecipePayload params = parsePayload(recipe, payload);
        PromptDef prompt = new PromptDef();
        if (CLASSIFICATION_TYPE.equals(recipe.type)) {
            ErrorContext.check(!params.classes.isEmpty(), "No classes in recipe " + recipe.getFullId());
            prompt.textPromptSystemTemplate = "Classify the text given by the user into one of these classes: "
                    + String.join(", ", params.classes) + ". Answer with the class only.";
        } else {
            ErrorContext.check(params.maxSentences > 0, "Invalid summary length in recipe " + recipe.getFullId() + ": " + params.maxSentences);
            prompt.textPromptSystemTemplate = "Summarize the text given by the user in at most " + params.maxSentences
                    + (params.maxSentences == 1 ? " sentence" : " sentences") + ". Answer with the summary only.";
        }
        prompt.textPromptTemplate = "{{" + INPUT_VARIABLE + "}}";
        prompt.textPromptTemplateInputs.add(new PromptDef.PromptTemplateInput(INPUT_VARIABLE, params.inputColumn));
        return prompt;
    }

    /**
     * Turns the recipe into a prompt recipe with the same LLM and prompt, keeping its inputs and
     * outputs. Writes in the read-write transaction attached to the thread; the caller commits.
     */
    public void convertNLPRecipeToPromptRecipe(AuthCtx authCtx, SerializedRecipe recipe, String payload) throws IOException {
        PromptRecipePayload converted = new PromptRecipePayload();
        converted.prompt = getRecipePrompt(authCtx, recipe, payload);
        converted.llmId = parsePayload(recipe, payload).llmId;
        String oldType = recipe.type;
        recipe.type = PROMPT_TYPE;
        recipesDAO.save(recipe, JSON.pretty(converted));
        logger.infoV("%s converted recipe %s from %s to %s", authCtx, recipe.getFullId(), oldType, PROMPT_TYPE);
    }

    private static NLPLLMRecipePayload parsePayload(SerializedRecipe recipe, String payload) {
        if (!CLASSIFICATION_TYPE.equals(recipe.type) && !SUMMARIZATION_TYPE.equals(recipe.type)) {
            throw ErrorContext.iae("Recipe " + recipe.getFullId() + " is not an NLP LLM recipe: " + recipe.type);
        }
        NLPLLMRecipePayload params = payload == null || payload.isBlank() ? null : JSON.parse(payload, NLPLLMRecipePayload.class);
        ErrorContext.check(params != null && params.inputColumn != null, "No input column in recipe " + recipe.getFullId());
        return params;
    }

    private static final DKULogger logger = DKULogger.getLogger("dku.flow.nlp");
}
