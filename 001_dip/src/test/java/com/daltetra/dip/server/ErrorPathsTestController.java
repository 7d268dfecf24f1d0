/*
 * Two endpoints for DKUAppTest, each raising one kind of error. /test/project checks WRITE_CONF on
 * the project inside a read transaction and then returns it. /test/admin-echo first checks the
 * name, then the admin right, then the licence, and echoes the project back. The order of these
 * checks decides the status a request gets: an empty name gives 400 whoever asks, and a licence
 * refusal is only reached by an administrator.
 */
package com.daltetra.dip.server;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import com.daltetra.dip.coremodel.SerializedProject;
import com.daltetra.dip.license.LicenseRestrictionException;
import com.daltetra.dip.security.Privileges;
import com.daltetra.dip.security.auth.UIAuthService;
import com.daltetra.dip.server.controllers.AuditedCall;
import com.daltetra.dip.server.controllers.DIPInternalControllerBase;
import com.daltetra.dip.server.services.ProjectsService;
import com.daltetra.dip.server.services.TransactionService;
import com.daltetra.dip.server.services.licensing.LicenseEnforcementService;
import com.daltetra.dip.transactions.ifaces.Transaction;

/** Endpoints for the tests, written like the project's controllers (picked by the component scan of the test class path). */
@Controller
public class ErrorPathsTestController extends DIPInternalControllerBase {
    /**
     * Injected by Spring when the component scan registers this controller.
     */
    @Autowired private TransactionService transactionService;
    @Autowired private UIAuthService authService;
    @Autowired private ProjectsService projectsService;
    @Autowired private LicenseEnforcementService licenseEnforcementService;

    /**
     * Key/value pairs of the audit message. ${projectKey} is filled from the request parameter,
     * giving the msgType/projectKey/authUser message that DKUAppTest reads.
     */
    @AuditedCall({"msgType", "test-project", "projectKey", "${projectKey}"})
    @RequestMapping("/test/project")
    @ResponseBody
    public SerializedProject project(HttpServletRequest req, @RequestParam String projectKey) throws Exception {
        // try-with-resources closes the transaction even when checkPerm or getMandatory throws.
        try (Transaction t = transactionService.beginRead()) {
            // The permission is checked before the project is loaded, so a user with only
            // READ_CONF gets 403 without the project being read.
            projectsService.checkPerm(req, projectKey, Privileges.ProjectLevelPrivilegeType.WRITE_CONF);
            return projectsService.getMandatory(projectKey);
        }
    }

    @RequestMapping("/test/admin-echo")
    @ResponseBody
    public SerializedProject adminEcho(HttpServletRequest req, @RequestParam SerializedProject project) throws Exception {
        // Runs before any transaction or user check, so an empty name fails the same way for every
        // caller.
        checkNotEmpty(project.name, "Name can not be empty");
        try (Transaction t = transactionService.beginRead()) {
            // Only the admin check runs inside the transaction; the licence check below comes
            // after it has closed.
            authService.failIfNotAdmin(req);
        }
        if (!licenseEnforcementService.getFeaturesStatus().projectStandardsAllowed) {
            // DKUAppTest expects this to reach the client as 403, with this message in the body.
            throw new LicenseRestrictionException("Project standards is not available in your license.");
        }
        return project;
    }
}
