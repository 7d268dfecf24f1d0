/*
 * Runs the DOCX render step through the shared Python handler. It binds the tree_render module and
 * the "render docx" label. The reply is read as an AcknowledgeResponse, so the Java side gets only
 * an acknowledgement, not the document.
 */
package com.daltetra.dip.docgen.handler;

import com.daltetra.dip.analysis.docgen.handler.AbstractPythonHandler;
import com.daltetra.dip.analysis.docgen.model.PythonCommand;
import com.daltetra.dip.io.SecretProtectedKernelLink;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.security.tickets.APITicketService;

public class DocxTreeRenderHandler extends AbstractPythonHandler<SecretProtectedKernelLink.AcknowledgeResponse> {


  public DocxTreeRenderHandler(AuthCtx authCtx, String projectKey, PythonCommand pythonCommand, APITicketService apiTicketService) {
    super(
        authCtx,
        projectKey,
        pythonCommand,
        apiTicketService,
        "daltetra.doctor.docgen.server.tree_render",
        "render docx",
        SecretProtectedKernelLink.AcknowledgeResponse.class);
  }

}
