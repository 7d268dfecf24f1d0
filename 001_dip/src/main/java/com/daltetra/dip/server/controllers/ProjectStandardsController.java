/*
 * Exposes HTTP endpoints to manage project standards bundle checks, bundle scopes, the default
 * scope and general parameters, and to run checks on a project and read its last report. Every
 * handler opens a transaction from TransactionService: beginRead for queries, beginWriteForUI for
 * changes, which are committed with a formatted message. Configuration endpoints call
 * failIfNotAdmin inside that transaction, and project endpoints resolve the user and check a
 * project-level privilege through ProjectsService. For scope-for-project, run and last-report, the
 * transaction covers only authorization, and the service call happens after it closes. Each
 * handler carries an @AuditedCall tag naming its msgType.
 */
package com.daltetra.dip.server.controllers;

import com.daltetra.dip.futures.FutureResponse;
import com.daltetra.dip.projectstandards.ProjectStandardsCheck;
import com.daltetra.dip.projectstandards.ProjectStandardsCheckSpecInfo;
import com.daltetra.dip.projectstandards.ProjectStandardsCustomScope;
import com.daltetra.dip.projectstandards.ProjectStandardsDefaultScope;
import com.daltetra.dip.projectstandards.ProjectStandardsGeneralParameters;
import com.daltetra.dip.projectstandards.ProjectStandardsRunReport;
import com.daltetra.dip.projectstandards.ProjectStandardsScope;
import com.daltetra.dip.projectstandards.ProjectStandardsService;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.security.Privileges;
import com.daltetra.dip.security.auth.UIAuthService;
import com.daltetra.dip.server.services.ProjectsService;
import com.daltetra.dip.server.services.TransactionService;
import com.daltetra.dip.transactions.ifaces.RWTransaction;
import com.daltetra.dip.transactions.ifaces.Transaction;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class ProjectStandardsController extends DIPInternalControllerBase {

    /**
     * Every handler in this class opens its transaction through this service, so reads and writes
     * here always run inside one.
     */
    @Autowired
    private TransactionService transactionService;

    /**
     * Authorizes requests: failIfNotAdmin for configuration endpoints, getMandatoryUser for the
     * project-scoped ones.
     */
    @Autowired
    private UIAuthService authService;

    @Autowired
    private ProjectStandardsService projectStandardsService;

    /**
     * Used only for the project-level privilege checks in run and getLastReport.
     */
    @Autowired
    private ProjectsService projectsService;

    @AuditedCall({"msgType", "project-standards-list-bundle-check-specs"})
    @RequestMapping("/api/project-standards/bundle-check-specs")
    @ResponseBody
    public List<ProjectStandardsCheckSpecInfo> listBundleCheckSpecs(HttpServletRequest req, HttpServletResponse resp) throws Exception {
        try(Transaction t = transactionService.beginRead()) {
            authService.failIfNotAdmin(req);
            // The return sits inside the try, so the service is called while the read transaction
            // is still open and the transaction closes only after the list is obtained.
            return projectStandardsService.listSpecsInfo();
        }
    }

    @AuditedCall({"msgType", "project-standards-bundle-checks-import"})
    @RequestMapping(value = "/api/project-standards/bundle-checks/import", method = RequestMethod.POST)
    @ResponseBody
    public List<ProjectStandardsCheck> importBundleChecksByElementTypes(HttpServletRequest req, HttpServletResponse resp, @RequestParam List<String> checkTemplateIds) throws Exception {
        // The admin check runs after the write transaction opens; if it throws, commitV is never
        // reached, so this method commits nothing.
        try (RWTransaction t = transactionService.beginWriteForUI(req)) {
            authService.failIfNotAdmin(req);
            List<ProjectStandardsCheck> newChecks = projectStandardsService.importChecksFromCheckSpecs(checkTemplateIds, true);
            // The count logged is newChecks.size(), the number of checks returned by the service,
            // not the number of ids passed in.
            t.commitV("%d project standards bundle checks have been imported from ids %s", newChecks.size(), checkTemplateIds);
            return newChecks;
        }
    }

    @AuditedCall({"msgType", "project-standards-bundle-check-update"})
    @RequestMapping(value = "/api/project-standards/bundle-checks/{checkId}", method = RequestMethod.PUT)
    @ResponseBody
    public ProjectStandardsCheck updateBundleCheck(HttpServletRequest req, HttpServletResponse resp, @PathVariable String checkId, @RequestParam ProjectStandardsCheck bundleCheck) throws Exception {
        // Validation runs before any transaction or admin check. For example, path id 'c1' with
        // body id 'c2' throws IllegalArgumentException, while a body id of null or "" passes
        // because isNotEmpty treats both as empty.
        if (StringUtils.isNotEmpty(bundleCheck.id) && !bundleCheck.id.equals(checkId)) {
            throw new IllegalArgumentException(String.format("Id of the check '%s' should be null or equal to the id in the URL path '%s'", bundleCheck.id, checkId));
        }
        // If we are here, either the id in the path and the object are the same, or the id in the object is null
        // Setting checkId should always be safe at this point
        bundleCheck.id = checkId;
        try (RWTransaction t = transactionService.beginWriteForUI(req)) {
            authService.failIfNotAdmin(req);
            projectStandardsService.updateBundleCheck(bundleCheck, true);
            t.commitV("Project standards bundle check with id '%s' has been updated", bundleCheck.id);
            // Returns the same object that was handed to the service, so its id always equals the
            // path value.
            return bundleCheck;
        }
    }

    @AuditedCall({"msgType", "project-standards-bundle-check-delete"})
    @RequestMapping(value = "/api/project-standards/bundle-checks/{checkId}", method = RequestMethod.DELETE)
    @ResponseBody
    public void deleteBundleCheck(HttpServletRequest req, HttpServletResponse resp, @PathVariable String checkId) throws Exception {
        try (RWTransaction t = transactionService.beginWriteForUI(req)) {
            authService.failIfNotAdmin(req);
            projectStandardsService.deleteBundleCheck(checkId, true);
            t.commitV("Project standards bundle check with id '%s' has been deleted", checkId);
        }
    }

    @AuditedCall({"msgType", "project-standards-bundle-check-batch-delete"})
    @RequestMapping(value = "/api/project-standards/bundle-checks-batch-delete", method = RequestMethod.POST)
    @ResponseBody
    public void deleteBundleChecks(HttpServletRequest req, HttpServletResponse resp, @RequestParam List<String> checkIds) throws Exception {
        try (RWTransaction t = transactionService.beginWriteForUI(req)) {
            authService.failIfNotAdmin(req);
            // HashSet drops duplicates before the service call, but the commit message logs the
            // original list; for example, [a, a, b] deletes {a, b} and logs [a, a, b].
            Set<String> checkIdsSet = new HashSet<>(checkIds);
            projectStandardsService.deleteBundleChecks(checkIdsSet, true);
            t.commitV("Project standards bundle checks with ids '%s' has been deleted", checkIds);
        }
    }

    @AuditedCall({"msgType", "project-standards-bundle-checks-get"})
    @RequestMapping(value = "/api/project-standards/bundle-checks", method = RequestMethod.GET)
    @ResponseBody
    public List<ProjectStandardsCheck> getBundleChecks(HttpServletRequest req, HttpServletResponse resp) throws Exception {
        try(Transaction t = transactionService.beginRead()) {
            authService.failIfNotAdmin(req);
            // As with the other getters, the result is fetched while the read transaction is open,
            // after the admin check.
            return projectStandardsService.getBundleChecksUnsafe();
        }
    }

    @AuditedCall({"msgType", "project-standards-bundle-scopes-get"})
    @RequestMapping(value = "/api/project-standards/bundle-scopes", method = RequestMethod.GET)
    @ResponseBody
    public List<ProjectStandardsCustomScope> getBundleScopes(HttpServletRequest req, HttpServletResponse resp) throws Exception {
        try(Transaction t = transactionService.beginRead()) {
            authService.failIfNotAdmin(req);
            return projectStandardsService.getBundleScopesUnsafe();
        }
    }

    @AuditedCall({"msgType", "project-standards-bundle-scope-create"})
    @RequestMapping(value = "/api/project-standards/bundle-scopes/{scopeName}", method = RequestMethod.POST)
    @ResponseBody
    public ProjectStandardsCustomScope createBundleScope(HttpServletRequest req, HttpServletResponse resp, @PathVariable String scopeName, @RequestParam ProjectStandardsCustomScope newScope) throws Exception {
        // Same rule as updateBundleCheck, applied to the scope name: a non-empty body name must
        // match scopeName, and otherwise it is replaced by the path value.
        if (StringUtils.isNotEmpty(newScope.name) && !newScope.name.equals(scopeName)) {
            throw new IllegalArgumentException(String.format("Name of the scope '%s' should be null or equal to the name in the URL path '%s'", newScope.name, scopeName));
        }
        newScope.name = scopeName;
        try (RWTransaction t = transactionService.beginWriteForUI(req)) {
            authService.failIfNotAdmin(req);
            // Scope operations pass false as the service's boolean argument, while the check
            // operations and setDefaultBundleScope pass true.
            projectStandardsService.createBundleScope(newScope, false);
            t.commitV("One project standards bundle scope with name '%s' has been created", newScope.name);
            return newScope;
        }
    }

    @AuditedCall({"msgType", "project-standards-bundle-scope-update"})
    @RequestMapping(value = "/api/project-standards/bundle-scopes/{scopeName}", method = RequestMethod.PUT)
    @ResponseBody
    public ProjectStandardsCustomScope updateBundleScope(HttpServletRequest req, HttpServletResponse resp, @PathVariable String scopeName, @RequestParam ProjectStandardsCustomScope updatedScope) throws Exception {
        if (StringUtils.isNotEmpty(updatedScope.name) && !updatedScope.name.equals(scopeName)) {
            throw new IllegalArgumentException(String.format("Name of the scope '%s' should be null or equal to the name in the URL path '%s'", updatedScope.name, scopeName));
        }
        // After this assignment the update is keyed by the path name, whatever name the body
        // carried when it was null or empty.
        updatedScope.name = scopeName;
        try (RWTransaction t = transactionService.beginWriteForUI(req)) {
            authService.failIfNotAdmin(req);
            projectStandardsService.updateBundleScope(updatedScope, false);
            t.commitV("One project standards bundle scope with name '%s' has been updated", updatedScope.name);
            return updatedScope;
        }
    }

    @AuditedCall({"msgType", "project-standards-bundle-scope-delete"})
    @RequestMapping(value = "/api/project-standards/bundle-scopes/{scopeName}", method = RequestMethod.DELETE)
    @ResponseBody
    public void deleteBundleScope(HttpServletRequest req, HttpServletResponse resp, @PathVariable String scopeName) throws Exception {
        try (RWTransaction t = transactionService.beginWriteForUI(req)) {
            authService.failIfNotAdmin(req);
            projectStandardsService.deleteBundleScope(scopeName, false);
            t.commitV("Project standards bundle scope with name '%s' has been deleted", scopeName);
        }
    }

    @AuditedCall({"msgType", "project-standards-bundle-scope-reorder"})
    @RequestMapping(value = "/api/project-standards/bundle-scopes/{scopeName}/reorder", method = RequestMethod.POST)
    @ResponseBody
    public void reorderBundleScope(HttpServletRequest req, HttpServletResponse resp, @PathVariable String scopeName, @RequestParam int index) throws Exception {
        try (RWTransaction t = transactionService.beginWriteForUI(req)) {
            authService.failIfNotAdmin(req);
            // index is a required int request parameter and goes to the service unchanged; this
            // method does no range check on it.
            projectStandardsService.reorderBundleScope(scopeName, index, false);
            t.commitV("Project standards bundle scope with name '%s' has been moved at index %s", scopeName, index);
        }
    }

    @AuditedCall({"msgType", "project-standards-bundle-scopes-get"})
    @RequestMapping(value = "/api/project-standards/default-bundle-scope", method = RequestMethod.GET)
    @ResponseBody
    public ProjectStandardsDefaultScope getDefaultBundleScope(HttpServletRequest req, HttpServletResponse resp) throws Exception {
        try(Transaction t = transactionService.beginRead()) {
            authService.failIfNotAdmin(req);
            return projectStandardsService.getDefaultBundleScopeUnsafe();
        }
    }

    @AuditedCall({"msgType", "project-standards-bundle-scopes-set"})
    @RequestMapping(value = "/api/project-standards/default-bundle-scope", method = RequestMethod.PUT)
    @ResponseBody
    public void setDefaultBundleScope(HttpServletRequest req, HttpServletResponse resp, @RequestParam ProjectStandardsDefaultScope defaultBundleScope) throws Exception {
        try (RWTransaction t = transactionService.beginWriteForUI(req)) {
            authService.failIfNotAdmin(req);
            projectStandardsService.setDefaultBundleScope(defaultBundleScope, true);
            // Uses commit with a fixed message, since there is nothing to format, unlike the
            // commitV calls above.
            t.commit("Project standards default bundle scope has been updated");
        }
    }

    @AuditedCall({"msgType", "project-standards-scope-for-project", "projectKey", "${projectKey}"})
    @RequestMapping("/api/project-standards/scope-for-project")
    @ResponseBody
    public ProjectStandardsScope getScopeForProject(HttpServletRequest req, HttpServletResponse resp,
                                                        @RequestParam String projectKey) throws Exception {
        // This transaction only brackets the admin check; it closes before getScopeForProject is
        // called.
        try(Transaction t = transactionService.beginRead()) {
            authService.failIfNotAdmin(req); // fail if not admin
        }
        return projectStandardsService.getScopeForProject(projectKey);
    }

    @AuditedCall({"msgType", "project-standards-run", "projectKey", "${projectKey}"})
    @RequestMapping(value = "/api/project-standards/run")
    @ResponseBody
    public FutureResponse<ProjectStandardsRunReport> run(HttpServletRequest req, HttpServletResponse resp, @RequestParam String projectKey, @RequestParam(required = false) String bundleId) throws Exception {
        // Declared outside the try so the user context resolved inside the read transaction is
        // still available after the transaction closes.
        AuthCtx authCtx;
        try(Transaction t = transactionService.beginRead()) {
            authCtx = authService.getMandatoryUser(req);
            // Checks that the user has DSS privileges allowing to run checks on the project
            projectsService.checkPerm(authCtx, projectKey, Privileges.ProjectLevelPrivilegeType.WRITE_CONF);
        }
        // Called after the read transaction is closed, with null as the third argument and the
        // optional bundleId, which is null when the request omits it.
        return projectStandardsService.run_NT(authCtx, projectKey, null, bundleId);
    }

    @AuditedCall({"msgType", "project-standards-last-report", "projectKey", "${projectKey}"})
    @RequestMapping(value = "/api/project-standards/last-report", method = RequestMethod.GET)
    @ResponseBody
    public ProjectStandardsRunReport getLastReport(HttpServletRequest req, HttpServletResponse resp, @RequestParam String projectKey) throws Exception {
        try(Transaction t = transactionService.beginRead()) {
            // Checks that the user has DSS privileges allowing to see the last report on the project
            AuthCtx authCtx = authService.getMandatoryUser(req);
            // Reading the last report requires READ_CONF, while starting a run requires
            // WRITE_CONF.
            projectsService.checkPerm(authCtx, projectKey, Privileges.ProjectLevelPrivilegeType.READ_CONF);
        }

        // As in run, the report is fetched after the authorization transaction has closed.
        return projectStandardsService.getLastReport(projectKey);
    }

    @AuditedCall({"msgType", "project-standards-list-tags"})
    @RequestMapping("/api/project-standards/list-all-tags")
    @ResponseBody
    public Set<String> listAllTags(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        // No authService call is made here, so any caller reaching this handler gets the tag set;
        // the method declares only IOException, so the calls inside throw no other checked
        // exception.
        try (Transaction t = transactionService.beginRead()) {
            return projectStandardsService.listAllTags();
        }
    }

    @AuditedCall({"msgType", "project-standards-general-parameters-get"})
    @RequestMapping(value = "/api/project-standards/general-parameters", method = RequestMethod.GET)
    @ResponseBody
    public ProjectStandardsGeneralParameters getGeneralParameters(HttpServletRequest req, HttpServletResponse resp) throws Exception {
        try(Transaction t = transactionService.beginRead()) {
            authService.failIfNotAdmin(req); // fail if not admin
            return projectStandardsService.getGeneralParametersUnsafe();
        }
    }

    @AuditedCall({"msgType", "project-standards-general-parameters-set"})
    @RequestMapping(value = "/api/project-standards/general-parameters", method = RequestMethod.POST)
    public void setGeneralParameters(HttpServletRequest req, HttpServletResponse resp, @RequestParam ProjectStandardsGeneralParameters generalParameters) throws Exception {
        // The update is committed only if the admin check and setGeneralParameters both complete
        // without throwing.
        try(RWTransaction t = transactionService.beginWriteForUI(req)) {
            authService.failIfNotAdmin(req);
            projectStandardsService.setGeneralParameters(generalParameters);
            t.commit("Project standards general parameters were updated");
        }
    }
}
