/*
 * Immutable PythonCommand for rendering. It holds the task name, the template path, the path of
 * the resolved placeholder results, the output file and the project key. All five fields are
 * public, final and set only by the constructor.
 */
package com.daltetra.dip.docgen.handler;

import com.daltetra.dip.analysis.docgen.model.PythonCommand;

public class PythonRenderingCommand implements PythonCommand {

  public final String task;
  public final String templatePath;
  public final String resolvedResultPath;
  public final String outputFile;
  public final String projectKey;

  public PythonRenderingCommand(String task, String templatePath, String resolvedResultPath, String outputFile, String projectKey) {
    this.task = task;
    this.templatePath = templatePath;
    this.resolvedResultPath = resolvedResultPath;
    this.outputFile = outputFile;
    this.projectKey = projectKey;
  }
}
