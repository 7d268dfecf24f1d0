/*
 * Serves the UI's NLP recipe endpoints. Two endpoints read a recipe and its payload, then either
 * return the prompt equivalent of the NLP recipe or convert the recipe into a prompt recipe in
 * place. The other two return defaults for the embed-documents recipe, filtered by the models the
 * calling user may use in the project. Every endpoint resolves the user and checks a project-level
 * permission before it touches project data. Each one runs inside a transaction that closes when
 * the try block exits.
 */
package com.daltetra.dip.server.recipes;

import com.daltetra.dip.connections.AbstractLLMConnection;
import com.daltetra.dip.coremodel.SerializedRecipe;
import com.daltetra.dip.dao.GeneralSettingsDAO;
import com.daltetra.dip.dao.RecipesDAO;
import com.daltetra.dip.llm.EnrichedLLMStructuredRef;
import com.daltetra.dip.llm.PretrainedModelsService;
import com.daltetra.dip.llm.PromptDef;
import com.daltetra.dip.recipes.nlp.embed_documents.EmbedDocumentsRecipeParams;
import com.daltetra.dip.recipes.nlp.embed_documents.EmbedDocumentsRule;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.security.Privileges;
import com.daltetra.dip.security.auth.UIAuthService;
import com.daltetra.dip.server.controllers.AuditedCall;
import com.daltetra.dip.server.controllers.DIPInternalControllerBase;
import com.daltetra.dip.server.services.ProjectsService;
import com.daltetra.dip.server.services.TransactionService;
import com.daltetra.dip.transactions.ifaces.RWTransaction;
import com.daltetra.dip.transactions.ifaces.Transaction;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dss.shadelib.com.google.common.base.Strings;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class NLPRecipesController extends DIPInternalControllerBase {
    @Autowired
    private ProjectsService projectsService;
    @Autowired
    private RecipesDAO recipesDAO;
    @Autowired
    private TransactionService transactionService;
    @Autowired
    private NLPRecipesService nlpRecipesService;
    @Autowired
    private UIAuthService authService;
    @Autowired
    private GeneralSettingsDAO generalSettingsDAO;
    @Autowired
    private PretrainedModelsService pretrainedModelsService;

    /**
     * Response body for the default embed-documents settings. defaultVLMId stays null unless the
     * instance-wide default vision model is one the caller may use.
     */
    public static class SanitizedEmbedDocumentsSettings {
        public String defaultVLMId;
    }

    @AuditedCall({"msgType", "convert-to-prompt-recipe", "projectKey", "${projectKey}", "recipeName", "${recipeName}"})
    @RequestMapping(value = "/api/flow/recipes/nlp/get-prompt-for-nlp-recipe", method = RequestMethod.GET)
    public @ResponseBody PromptDef getPromptForSpecificNLPRecipe(
            HttpServletRequest req,
            HttpServletResponse resp,
            @RequestParam String projectKey,
            @RequestParam String recipeName) throws Exception {
        // A write transaction is opened even though this endpoint only reads the recipe. The
        // commit happens before the prompt is computed, but the transaction stays open until the
        // try block ends.
        try (RWTransaction t = transactionService.beginWriteForUI(req)) {
            AuthCtx authCtx = authService.getMandatoryUser(req);
            projectsService.checkPerm(authCtx, projectKey, Privileges.ProjectLevelPrivilegeType.READ_CONF);
            SerializedRecipe recipe = recipesDAO.getMandatoryUnsafe(projectKey, recipeName);
            // The payload can be null, and it is handed to the service unchanged.
            String payload = recipesDAO.getPayloadOrNull(projectKey, recipeName);
            t.commit("Get prompt for NLP recipes conversion: " + recipe.getFullId());
            return nlpRecipesService.getRecipePrompt(authCtx, recipe, payload);
        }
    }

    @AuditedCall({"msgType", "convert-to-prompt-recipe", "projectKey", "${projectKey}", "recipeName", "${recipeName}"})
    @RequestMapping(value = "/api/flow/recipes/nlp/convert-to-prompt-recipe", method = RequestMethod.POST)
    public void convertSpecificNLPRecipeToPromptRecipe(
            HttpServletRequest req,
            HttpServletResponse resp,
            @RequestParam String projectKey,
            @RequestParam String recipeName) throws Exception {
        try (RWTransaction t = transactionService.beginWriteForUI(req)) {
            AuthCtx authCtx = authService.getMandatoryUser(req);
            // Conversion rewrites the recipe, so WRITE_CONF is required instead of READ_CONF.
            projectsService.checkPerm(authCtx, projectKey, Privileges.ProjectLevelPrivilegeType.WRITE_CONF);
            SerializedRecipe recipe = recipesDAO.getMandatoryUnsafe(projectKey, recipeName);
            String payload = recipesDAO.getPayloadOrNull(projectKey, recipeName);
            nlpRecipesService.convertNLPRecipeToPromptRecipe(authCtx, recipe, payload);
            // The commit comes after the conversion. If conversion throws, nothing is committed
            // and the transaction is closed by try-with-resources.
            t.commit("Convert recipe to Prompt recipe: " + recipe.getFullId());
        }
    }


    @AuditedCall({"msgType", "embed-documents-settings", "extractionMode", "${extractionMode}"})
    @RequestMapping(value = "/api/flow/recipes/nlp/get-default-embed-documents-rules", method = RequestMethod.GET)
    public @ResponseBody List<EmbedDocumentsRule> getDefaultEmbedDocumentRecipeRules(
            HttpServletRequest req,
            HttpServletResponse resp,
            @RequestParam EmbedDocumentsRecipeParams.ExtractionMode extractionMode,
            @RequestParam String embeddingLLMId,
            @Nullable String defaultVlmId,
            @RequestParam String projectKey) throws Exception {
        // A read-only transaction is enough here. Unlike the endpoints above, the permission is
        // checked directly from the request before the user is resolved.
        try (Transaction t = transactionService.beginRead()) {
            projectsService.checkPerm(req, projectKey, Privileges.ProjectLevelPrivilegeType.READ_CONF);
            AuthCtx authCtx = authService.getMandatoryUser(req);

            // embeddingLLMId is a required parameter but may be empty. In that case no model
            // lookup is done, and a null reference is passed on.
            if (!Strings.isNullOrEmpty(embeddingLLMId)) {
                // The id is matched only against models this user may use for text embedding in
                // this project. For example, an id that is not in that list gives an empty
                // Optional, which becomes null, the same result as an empty id.
                Optional<EnrichedLLMStructuredRef> embeddingModelRef =
                    pretrainedModelsService.listAvailableLLMs(authCtx, projectKey, AbstractLLMConnection.LLMUsagePurpose.TEXT_EMBEDDING_EXTRACTION)
                        .identifiers.stream()
                        .filter(enrichedLLM -> embeddingLLMId.equals(enrichedLLM.id))
                        .findFirst();

                return EmbedDocumentsRecipeParams.getDefaultRulesFrom(extractionMode, embeddingModelRef.orElse(null), defaultVlmId);
            } else {
                return EmbedDocumentsRecipeParams.getDefaultRulesFrom(extractionMode, null, defaultVlmId);
            }
        }
    }

    @AuditedCall({"msgType", "embed-documents-settings", "projectKey", "${projectKey}"})
    @RequestMapping(value = "/api/flow/recipes/nlp/get-default-embed-documents-settings", method = RequestMethod.GET)
    public @ResponseBody SanitizedEmbedDocumentsSettings getDefaultEmbedDocumentRecipeSettings(
            HttpServletRequest req,
            HttpServletResponse resp,
            @RequestParam String projectKey) throws Exception {
        try (Transaction t = transactionService.beginRead()) {
            projectsService.checkPerm(req, projectKey, Privileges.ProjectLevelPrivilegeType.READ_CONF);
            AuthCtx authCtx = authService.getMandatoryUser(req);
            GeneralSettingsDAO.EmbedDocumentsRecipeSettings embedDocumentsRecipeSettings =
                    generalSettingsDAO.getUnsafeAutoTXN().generativeAISettings.embedDocumentsRecipeSettings;
            SanitizedEmbedDocumentsSettings settings = new SanitizedEmbedDocumentsSettings();
            // The default starts as null so that a configured model is never exposed unless the
            // check below passes.
            settings.defaultVLMId = null;

            if (!Strings.isNullOrEmpty(embedDocumentsRecipeSettings.defaultVLMId)) {
                // The configured default is returned only if it appears among the models this user
                // may use for image input in this project. Otherwise the response carries null.
                boolean isAuthorizedDefaultVLM = pretrainedModelsService.listAvailableLLMs(authCtx, projectKey, AbstractLLMConnection.LLMUsagePurpose.IMAGE_INPUT)
                    .identifiers.stream()
                    .anyMatch(enrichedLLM -> embedDocumentsRecipeSettings.defaultVLMId.equals(enrichedLLM.id));

                if (isAuthorizedDefaultVLM) {
                    settings.defaultVLMId = embedDocumentsRecipeSettings.defaultVLMId;
                }
            }

            return settings;
        }
    }

    private static DKULogger logger = DKULogger.getLogger("dku.flow.nlp");
}
