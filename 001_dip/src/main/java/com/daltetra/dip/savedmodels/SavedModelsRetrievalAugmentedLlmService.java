/*
 * Creates retrieval-augmented LLM saved models and checks that they are well formed. Creation
 * opens a write transaction for the caller, builds the model with a random short id that is not
 * yet taken in the project and a single version holding the knowledge bank and LLM, runs the
 * validity check on it, then saves and commits. The check is public, so other code can apply the
 * same rules to a model before saving it. Both methods rely on the injected transaction service
 * and DAO.
 */
package com.daltetra.dip.savedmodels;

import com.daltetra.dip.dao.SavedModel;
import com.daltetra.dip.dao.SavedModelsDAO;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.server.services.TransactionService;
import com.daltetra.dip.transactions.ifaces.RWTransaction;
import com.daltetra.dip.util.SecretKeyGenerator;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.ErrorContext;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/** Retrieval-augmented LLMs: saved models whose versions each pair a knowledge bank with an LLM. */
@Service
public class SavedModelsRetrievalAugmentedLlmService {
    /**
     * The id of the single version a new model starts with; the model's active version is set to
     * the same id.
     */
    public static final String INITIAL_VERSION_ID = "initial";

    @Autowired
    private TransactionService transactionService;
    @Autowired
    private SavedModelsDAO savedModelsDAO;

    /**
     * Creates the saved model with a first, active version, in its own write transaction (none must
     * be attached to the thread).
     */
    public SavedModel createRetrievalAugmentedLlmAndVersion(AuthCtx authCtx, String projectKey, String name, String knowledgeBankRef, String llmId) throws IOException {
        // Try-with-resources closes the transaction on every exit, but commit is only reached once
        // the check and the save have returned.
        try (RWTransaction t = transactionService.beginWriteAsLoggedInUser(authCtx)) {
            SavedModel sm = new SavedModel();
            sm.projectKey = projectKey;
            sm.name = name;
            sm.savedModelType = SavedModel.SavedModelType.RETRIEVAL_AUGMENTED_LLM;
            // Draws random short ids until the DAO finds no model with that id in the project, so
            // a new model never takes an existing id; the lookups run inside the open transaction.
            do {
                sm.id = SecretKeyGenerator.generateSmall();
            } while (savedModelsDAO.getOrNull(projectKey, sm.id) != null);

            SavedModel.InlineVersion version = new SavedModel.InlineVersion();
            version.versionId = INITIAL_VERSION_ID;
            version.ragllmSettings.knowledgeBankRef = knowledgeBankRef;
            version.ragllmSettings.llmId = llmId;
            sm.inlineVersions.add(version);
            // Points the active version at the version just added, which the check below requires.
            sm.activeVersion = version.versionId;

            // Checked before saving, so a model that fails the check is neither saved nor
            // committed.
            checkRAGModelValidity(sm);
            savedModelsDAO.save(sm);
            t.commit("Created Retrieval Augmented LLM: " + sm.id);
            logger.infoV("%s created retrieval-augmented LLM %s.%s (%s)", authCtx, projectKey, sm.id, name);
            return sm;
        }
    }

    /**
     * A retrieval-augmented LLM is valid when it has that type, a name, versions with distinct
     * non-empty ids that each name a knowledge bank and an LLM, and an active version among them.
     */
    public void checkRAGModelValidity(SavedModel sm) {
        ErrorContext.check(sm.savedModelType == SavedModel.SavedModelType.RETRIEVAL_AUGMENTED_LLM, "Saved model " + sm.id + " is not a Retrieval Augmented LLM");
        ErrorContext.check(StringUtils.isNotBlank(sm.name), "Name of Saved Model can not be empty");
        ErrorContext.check(!sm.inlineVersions.isEmpty(), "Retrieval Augmented LLM " + sm.id + " has no version");
        Set<String> ids = new HashSet<>();
        for (SavedModel.InlineVersion v : sm.inlineVersions) {
            // HashSet.add returns false for an id already seen, so versions "a" and "a" fail on
            // the second one; the blank test comes first, so a blank id is never added to the set.
            ErrorContext.check(StringUtils.isNotBlank(v.versionId) && ids.add(v.versionId), "Invalid or duplicate version id: " + v.versionId);
            // The null test on the settings comes before they are read; the LLM test below reads
            // them without one and relies on this check having stopped a null.
            ErrorContext.check(v.ragllmSettings != null && StringUtils.isNotBlank(v.ragllmSettings.knowledgeBankRef), "No knowledge bank in version " + v.versionId);
            ErrorContext.check(StringUtils.isNotBlank(v.ragllmSettings.llmId), "No LLM in version " + v.versionId);
        }
        // The active version must be one of the ids gathered in the loop; a null active version
        // fails here.
        ErrorContext.check(sm.activeVersion != null && ids.contains(sm.activeVersion), "Active version is not a version of the model: " + sm.activeVersion);
    }

    private static final DKULogger logger = DKULogger.getLogger("dku.llm.rag");
}
