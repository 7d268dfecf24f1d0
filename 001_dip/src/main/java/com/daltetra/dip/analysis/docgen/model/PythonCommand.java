package com.daltetra.dip.analysis.docgen.model;

/**
 * A command sent as JSON to a document-generation Python process.
 */
public interface PythonCommand {
}
