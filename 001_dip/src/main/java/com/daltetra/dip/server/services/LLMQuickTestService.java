package com.daltetra.dip.server.services;

import com.daltetra.dip.analysis.coreservices.flow.SavedModelsCRUDService;
import com.daltetra.dip.dao.SavedModel;
import com.daltetra.dip.llm.LLMStructuredRef;
import com.daltetra.dip.llm.langchain.PythonLLMServerKernelPool;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.server.controllers.NotFoundException;
import com.daltetra.dip.transactions.ifaces.Transaction;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.ErrorContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/** Runs one query on an LLM from the UI, to try it out. The caller's rights are checked by the caller. */
@Service
public class LLMQuickTestService {
    @Autowired
    private TransactionService transactionService;
    @Autowired
    private SavedModelsCRUDService savedModelsCRUDService;
    @Autowired
    private PythonLLMServerKernelPool kernelPool;

    public static class LLMQuickTestResponse {
        public String text;
        public List<String> sources = new ArrayList<>();
        public long durationMs;
    }

    /**
     * The completion of the query by the LLM. For a retrieval-augmented LLM the saved model must
     * be of the project, and the version one of its versions ({@link NotFoundException} if not).
     * {@code withSources}: also return the knowledge-bank sources the answer relies on.
     */
    public LLMQuickTestResponse llmQuickTestCompletion(AuthCtx authCtx, String projectKey, LLMStructuredRef ref, String query, boolean withSources) throws IOException {
        long start = System.currentTimeMillis();
        PythonLLMServerKernelPool.LLMCompletion completion;
        if (ref.type == LLMStructuredRef.LLMType.RETRIEVAL_AUGMENTED_LLM) {
            String prefix = projectKey + ".";
            ErrorContext.check(ref.savedModelFullName != null && ref.savedModelFullName.startsWith(prefix),
                    "Saved model " + ref.savedModelFullName + " is not in project " + projectKey);
            String smId = ref.savedModelFullName.substring(prefix.length());
            SavedModel.InlineVersion version;
            try (Transaction t = transactionService.retrieveOrBeginRead()) {
                version = savedModelsCRUDService.getMandatory(projectKey, smId).getInlineVersion(ref.savedModelVersionId);
            }
            if (version == null) {
                throw new NotFoundException("Version " + ref.savedModelVersionId + " of " + ref.savedModelFullName + " not found");
            }
            completion = kernelPool.getKernel(projectKey, smId, version.versionId, version.ragllmSettings).complete(query);
        } else {
            completion = PythonLLMServerKernelPool.complete(ref.llmId, null, query);
        }
        LLMQuickTestResponse resp = new LLMQuickTestResponse();
        resp.text = completion.text;
        if (withSources) {
            resp.sources = completion.sources;
        }
        resp.durationMs = System.currentTimeMillis() - start;
        logger.infoV("%s quick-tested an LLM of %s in %d ms", authCtx, projectKey, resp.durationMs);
        return resp;
    }

    private static final DKULogger logger = DKULogger.getLogger("dku.llm.quicktest");
}
