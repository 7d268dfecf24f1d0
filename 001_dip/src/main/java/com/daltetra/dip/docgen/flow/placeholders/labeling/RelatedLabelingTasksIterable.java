/*
 * Finds the labeling tasks directly upstream or downstream of a dataset or managed folder in the
 * project flow graph. The base class stores the input type for the description and a direction
 * flag. getRelatedLabelingTasks walks one step along the chosen edges and keeps only labeling-task
 * nodes. The Dataset and Folder subclasses each look up their item's graph node and pass it in.
 * All of them bind the loop variable "$labeling_task".
 */
package com.daltetra.dip.docgen.flow.placeholders.labeling;

import com.daltetra.dip.coremodel.SerializedDataset;
import com.daltetra.dip.dataflow.graph.FlowComputable;
import com.daltetra.dip.dataflow.graph.FlowLabelingTask;
import com.daltetra.dip.dataflow.graph.GraphNode;
import com.daltetra.dip.docgen.flow.FlowDocumentContext;
import com.daltetra.dip.docgen.flow.FlowPlaceholder;
import com.daltetra.dip.docgen.resolver.IterableDescription;
import com.daltetra.dip.docgen.resolver.PlaceholderExpectedException;
import com.daltetra.dip.labeling.LabelingTask;
import com.daltetra.dip.managedfolder.ManagedFolder;

import java.util.Collection;
import java.util.stream.Collectors;

public abstract class RelatedLabelingTasksIterable<I> implements FlowPlaceholder.IterablePlaceholder<I, LabelingTask> {

  private final Class<I> input;
  /**
   * True returns tasks that consume the item (successors), false returns tasks that produce it
   * (predecessors).
   */
  private final boolean getSuccessors;

  protected RelatedLabelingTasksIterable(Class<I> input, boolean getSuccessors) {
    this.input = input;
    this.getSuccessors = getSuccessors;
  }

  @Override
  public IterableDescription<I, LabelingTask> getDescription() {
    return IterableDescription.iterablePlaceholder(input, LabelingTask.class, "$labeling_task");
  }

  /**
   * Takes any FlowComputable node, so both dataset and folder nodes share this walk. Nodes that
   * are not FlowLabelingTask are skipped, and an item with no linked tasks yields an empty list.
   */
  protected Collection<LabelingTask> getRelatedLabelingTasks(FlowComputable flowComputable) {
    Collection<? extends GraphNode> resultAsNodes = getSuccessors ? flowComputable.getSuccessors() : flowComputable.getPredecessors();
    return resultAsNodes.stream()
        .filter(successor -> successor instanceof FlowLabelingTask)
        .map(successor -> ((FlowLabelingTask) successor).getLabelingTask())
        .collect(Collectors.toList());
  }

  public static class Dataset extends RelatedLabelingTasksIterable<SerializedDataset> {

    public Dataset(boolean getSuccessors) {
      super(SerializedDataset.class, getSuccessors);
    }

    @Override
    public Collection<LabelingTask> resolve(FlowDocumentContext context, SerializedDataset dataset) throws PlaceholderExpectedException {
      // The dataset node is found by project key and dataset name.
      return getRelatedLabelingTasks(context.getProjectFlowGraph().getDataset(dataset.projectKey, dataset.name));
    }
  }

  public static class Folder extends RelatedLabelingTasksIterable<ManagedFolder> {

    public Folder(boolean getSuccessors) {
      super(ManagedFolder.class, getSuccessors);
    }

    @Override
    public Collection<LabelingTask> resolve(FlowDocumentContext context, ManagedFolder folder) throws PlaceholderExpectedException {
      // Folders are found by project key and folder id, not by name.
      return getRelatedLabelingTasks(context.getProjectFlowGraph().getFolder(folder.projectKey, folder.id));
    }
  }

}
