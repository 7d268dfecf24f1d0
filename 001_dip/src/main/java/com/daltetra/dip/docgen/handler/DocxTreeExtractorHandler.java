/*
 * Runs the placeholder-tree extraction step of DOCX generation through the shared Python handler.
 * It fixes the Python module, the action label and the reply type,
 * UnresolvedPlaceholder.AsImportedFromPython. Callers supply only the auth context, project key,
 * command and ticket service.
 */
package com.daltetra.dip.docgen.handler;

import com.daltetra.dip.analysis.docgen.handler.AbstractPythonHandler;
import com.daltetra.dip.analysis.docgen.model.PythonCommand;
import com.daltetra.dip.docgen.resolver.UnresolvedPlaceholder;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.security.tickets.APITicketService;

public class DocxTreeExtractorHandler extends AbstractPythonHandler<UnresolvedPlaceholder.AsImportedFromPython> {

  public DocxTreeExtractorHandler(AuthCtx authCtx,  String projectKey, PythonCommand pythonCommand, APITicketService apiTicketService) {
    // The module name selects the Python entry point. The class argument tells the base class how
    // to read the reply, so both must stay matched with the Python side.
    super(
        authCtx,
        projectKey,
        pythonCommand,
        apiTicketService,
        "daltetra.doctor.docgen.server.tree_extractor",
        "extract docx placeholders tree",
        UnresolvedPlaceholder.AsImportedFromPython.class);
  }

}
