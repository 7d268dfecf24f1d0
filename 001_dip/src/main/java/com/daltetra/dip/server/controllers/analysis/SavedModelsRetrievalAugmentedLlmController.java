/*
 * A Spring controller for retrieval-augmented LLM saved models that serves four endpoints: create,
 * save, list and quick test. Each endpoint first checks the caller's project privilege inside a
 * transaction. Create and save emit a success audit event, or a failure event before rethrowing.
 * Save writes the client-supplied model in one write transaction and then invalidates Python
 * kernels for that model. Test builds a structured LLM reference to one model version and
 * delegates the completion to the quick-test service.
 */
package com.daltetra.dip.server.controllers.analysis;

import com.daltetra.dip.analysis.coreservices.flow.SavedModelsCRUDService;
import com.daltetra.dip.dao.SavedModel;
import com.daltetra.dip.dao.SavedModelsDAO;
import com.daltetra.dip.llm.LLMStructuredRef;
import com.daltetra.dip.llm.langchain.PythonLLMServerKernelPool;
import com.daltetra.dip.savedmodels.SavedModelsRetrievalAugmentedLlmService;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.security.PermissionsService;
import com.daltetra.dip.security.Privileges;
import com.daltetra.dip.security.audit.AuditTrailService;
import com.daltetra.dip.security.auth.UIAuthService;
import com.daltetra.dip.server.controllers.AuditInline;
import com.daltetra.dip.server.controllers.AuditedCall;
import com.daltetra.dip.server.controllers.DIPInternalControllerBase;
import com.daltetra.dip.server.services.LLMQuickTestService;
import com.daltetra.dip.server.services.ProjectsService;
import com.daltetra.dip.server.services.TransactionService;
import com.daltetra.dip.transactions.ifaces.RWTransaction;
import com.daltetra.dip.transactions.ifaces.Transaction;
import com.daltetra.dip.util.AnyLoc;
import com.daltetra.dip.utils.DKULogger;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class SavedModelsRetrievalAugmentedLlmController extends DIPInternalControllerBase {
    @Autowired
    private TransactionService transactionService;
    @Autowired
    private ProjectsService projectsService;
    @Autowired
    private PermissionsService permissionsService;
    @Autowired
    private UIAuthService authService;

    @Autowired
    private AuditTrailService auditTrailService;

    /**
     * Creates new models with a first version, and validates edited models before they are saved.
     */
    @Autowired
    private SavedModelsRetrievalAugmentedLlmService augmentedLlmService;
    /**
     * Used here only to look up an existing model and to list models by type.
     */
    @Autowired
    private SavedModelsCRUDService service;

    /**
     * Persists the edited model in the save endpoint.
     */
    @Autowired
    private SavedModelsDAO savedModelsDAO;
    @Autowired
    private PythonLLMServerKernelPool pythonLLMServerKernelPool;
    @Autowired
    private LLMQuickTestService llmQuickTestService;

    @ResponseBody
    @AuditInline
    @RequestMapping(value = "/api/savedmodels/retrieval-augmented-llm/create", method = RequestMethod.POST)
    public SavedModel createRetrievalAugmentedLlm(HttpServletRequest req,
                                          @RequestParam final String projectKey,
                                          @RequestParam final String name,
                                          @RequestParam String knowledgeBankRef,
                                          @RequestParam String llmId) throws Exception {

        // This runs before the try, so an empty name fails without a failure audit event.
        checkNotEmpty(name, "Name of Saved Model can not be empty");
        try {
            AuthCtx authCtx;
            // The read transaction only covers the user lookup and the WRITE_CONF check; creation
            // runs after it has closed.
            try (final Transaction t = transactionService.beginRead()) {
                authCtx = authService.getMandatoryUser(req);
                projectsService.checkPerm(authCtx, projectKey, Privileges.ProjectLevelPrivilegeType.WRITE_CONF);
            }
            // If the lookup or permission check above throws, execution jumps to the catch and
            // this line is never reached.
            SavedModel sm = augmentedLlmService.createRetrievalAugmentedLlmAndVersion(authCtx, projectKey, name, knowledgeBankRef, llmId);
            auditTrailService.generic("retrieval-augmented-llm-create")
                    .with("projectKey", projectKey)
                    .with("modelId", sm.id)
                    .with("type", SavedModel.SavedModelType.RETRIEVAL_AUGMENTED_LLM.toString())
                    .emit();
            return sm;
        } catch (Exception e) {
            // No model exists on failure, so the event records the requested name instead of a
            // model id; the original exception is rethrown unchanged.
            auditTrailService.failure("retrieval-augmented-llm-create", e)
                    .with("projectKey", projectKey)
                    .with("name", name)
                    .with("type", SavedModel.SavedModelType.RETRIEVAL_AUGMENTED_LLM.toString())
                    .emit();
            throw e;
        }
    }
 
    @AuditInline
    @RequestMapping(value = "/api/savedmodels/retrieval-augmented-llm/save", method = RequestMethod.POST)
    public void retrievalAugmentedLlmSaveInline(HttpServletRequest req, HttpServletResponse resp, @RequestParam SavedModel savedModel) throws Exception {

        // The permission check, lookup, validation, write, commit and success audit all share this
        // write transaction, and commit is reached only if every earlier step succeeds.
        try (RWTransaction rwt = transactionService.beginWriteForUI(req)) {

            AuthCtx authCtx = authService.getMandatoryUser(req);
            projectsService.checkPerm(authCtx, savedModel.projectKey, Privileges.ProjectLevelPrivilegeType.WRITE_CONF);

            // The returned model is discarded; the call is made only for what it checks before
            // validation and save.
            service.getMandatory(savedModel.projectKey, savedModel.id);
            augmentedLlmService.checkRAGModelValidity(savedModel);

            // The whole object sent by the client is written, replacing the stored definition for
            // this id.
            savedModelsDAO.save(savedModel);
            rwt.commit("Saved Retrieval Augmented LLM: " + savedModel.id);
            auditTrailService.generic("retrieval-augmented-llm-save")
                    .with("projectKey", savedModel.projectKey)
                    .with("modelId", savedModel.id)
                    .emit();
        } catch (Exception e) {
            auditTrailService.failure("retrieval-augmented-llm-save", e)
                    .with("projectKey", savedModel.projectKey)
                    .with("modelId", savedModel.id)
                    .emit();
            throw e;
        }

        // Reached only after a successful save, because the catch rethrows, and only after the
        // write transaction has closed.
        pythonLLMServerKernelPool.invalidateKernels(savedModel.projectKey, savedModel.id);
    }
    
   @SuppressWarnings("resource")
    @AuditedCall({"msgType", "retrieval-augmented-llm-list", "projectKey", "${projectKey}"})
    @RequestMapping(value = "/api/savedmodels/retrieval-augmented-llm/list", method = RequestMethod.GET)
    public @ResponseBody List<SavedModel> listRetrievalAugmentedLlm( 
            HttpServletRequest req, 
            HttpServletResponse resp,
            @RequestParam final String projectKey) throws Exception {
        
        // Here the permission check takes the request directly and needs only READ_CONF. The list
        // is returned from inside the read transaction.
        try (Transaction t = transactionService.beginRead()) {
            projectsService.checkPerm(req, projectKey, Privileges.ProjectLevelPrivilegeType.READ_CONF);
            // Filters the project's saved models down to the retrieval-augmented LLM type.
            return service.listUnsafe(projectKey, SavedModel.SavedModelType.RETRIEVAL_AUGMENTED_LLM);
        }
    }
                
    /**
     * No method is set on the mapping, so Spring routes any HTTP method to this endpoint.
     */
    @AuditedCall({"msgType", "retrieval-augmented-llm-test", "projectKey", "${projectKey}", "modelId", "${smId}"})
    @RequestMapping("/api/savedmodels/retrieval-augmented-llm/test")
    public @ResponseBody LLMQuickTestService.LLMQuickTestResponse retrievalAugmentedLlmQuickTest(
                HttpServletRequest req,
                HttpServletResponse resp,
                @RequestParam String projectKey,
                @RequestParam String smId,
                @RequestParam String versionId,
                @RequestParam String query) throws Exception {

        AuthCtx authCtx;
        try (Transaction t = transactionService.beginRead()) {
            // Unlike create and save, this uses the NoXSRF user lookup and checks privileges
            // through permissionsService, needing only READ_CONF.
            authCtx = authService.getMandatoryUserNoXSRF(req);
            permissionsService.checkProjectPrivileges(authCtx, projectKey, Privileges.ProjectLevelPrivilegeType.READ_CONF);
        }

        // The model is addressed by the full name of its project-and-id location plus the version,
        // so a specific version is tested rather than the model as a whole.
        LLMStructuredRef llmRef = LLMStructuredRef.forRetrievalAugmentedLLMVersion(new AnyLoc(projectKey, smId).getFullName(), versionId);
        return llmQuickTestService.llmQuickTestCompletion(authCtx, projectKey, llmRef, query, false);
    }
    private final static DKULogger logger = DKULogger.getLogger("dku.llm.rag.controller");

}
