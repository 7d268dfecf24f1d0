/*
 * Immutable PythonCommand holding a task name and a template path for placeholder extraction. Both
 * fields are public, final and set only by the constructor.
 */
package com.daltetra.dip.docgen.handler;

import com.daltetra.dip.analysis.docgen.model.PythonCommand;

public class PythonPlaceholderExtractionCommand implements PythonCommand {

  public final String task;
  public final String templatePath;

  public PythonPlaceholderExtractionCommand(String task, String templatePath) {
    this.task = task;
    this.templatePath = templatePath;
  }
}
