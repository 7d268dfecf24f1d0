/*
 * Root iterable with no input (Void) that loops over every labeling task in the project flow. It
 * takes the FlowLabelingTask nodes in the order the context's getSortedFlowNodes returns and
 * unwraps each one to its LabelingTask.
 */
package com.daltetra.dip.docgen.flow.placeholders.labeling;

import com.daltetra.dip.dataflow.graph.FlowLabelingTask;
import com.daltetra.dip.docgen.flow.FlowDocumentContext;
import com.daltetra.dip.docgen.flow.FlowPlaceholder;
import com.daltetra.dip.docgen.resolver.IterableDescription;
import com.daltetra.dip.docgen.resolver.PlaceholderExpectedException;
import com.daltetra.dip.labeling.LabelingTask;

import java.util.Collection;
import java.util.stream.Collectors;

public class LabelingTasksIterable implements FlowPlaceholder.RootIterablePlaceholder<LabelingTask> {

  @Override
  public IterableDescription<Void, LabelingTask> getDescription() {
    return IterableDescription.iterablePlaceholder(Void.class, LabelingTask.class, "$labeling_task");
  }

  @Override
  public Collection<LabelingTask> resolve(FlowDocumentContext context, Void _void) throws PlaceholderExpectedException {
    // Sorting is left to the context, so the document order matches other placeholders that use
    // getSortedFlowNodes.
    return context.getSortedFlowNodes(FlowLabelingTask.class).stream()
        .map(FlowLabelingTask::getLabelingTask)
        .collect(Collectors.toList());
  }
}
