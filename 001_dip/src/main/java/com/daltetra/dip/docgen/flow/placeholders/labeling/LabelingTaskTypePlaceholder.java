/*
 * Text placeholder that prints a labeling task's type, using the type value's toString. The
 * printed string is whatever that toString returns, so changing the type's string form changes the
 * documents.
 */
package com.daltetra.dip.docgen.flow.placeholders.labeling;

import com.daltetra.dip.docgen.flow.FlowDocumentContext;
import com.daltetra.dip.docgen.flow.FlowPlaceholder;
import com.daltetra.dip.docgen.resolver.PlaceholderExpectedException;
import com.daltetra.dip.docgen.resolver.PlaceholderOutput;
import com.daltetra.dip.labeling.LabelingTask;

public class LabelingTaskTypePlaceholder implements FlowPlaceholder.TextPlaceholder<LabelingTask> {

  @Override
  public Class<LabelingTask> getInputType() {
    return LabelingTask.class;
  }

  @Override
  public PlaceholderOutput.Text resolve(FlowDocumentContext context, LabelingTask labelingTask) throws PlaceholderExpectedException {
    return new PlaceholderOutput.Text(labelingTask.type.toString());
  }
}
