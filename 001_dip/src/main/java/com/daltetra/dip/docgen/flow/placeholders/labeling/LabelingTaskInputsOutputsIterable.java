/*
 * Lists the datasets or managed folders linked to a labeling task in the project flow graph, as
 * iterable placeholders for document templates. The abstract base stores the element class, the
 * loop variable name and a direction flag. getFlowItemStream finds the task's graph node and keeps
 * only neighbours of the requested node type. The Datasets and Folders subclasses turn those nodes
 * into model objects. Direction is fixed in the constructor, so each subclass is built once for
 * inputs and once for outputs.
 */
package com.daltetra.dip.docgen.flow.placeholders.labeling;

import com.daltetra.dip.coremodel.SerializedDataset;
import com.daltetra.dip.dataflow.graph.FlowComputable;
import com.daltetra.dip.dataflow.graph.FlowDataset;
import com.daltetra.dip.dataflow.graph.FlowLabelingTask;
import com.daltetra.dip.dataflow.graph.FlowManagedFolder;
import com.daltetra.dip.dataflow.graph.GraphNode;
import com.daltetra.dip.docgen.flow.FlowDocumentContext;
import com.daltetra.dip.docgen.flow.FlowPlaceholder;
import com.daltetra.dip.docgen.resolver.IterableDescription;
import com.daltetra.dip.docgen.resolver.PlaceholderExpectedException;
import com.daltetra.dip.labeling.LabelingTask;
import com.daltetra.dip.managedfolder.ManagedFolder;

import java.util.Collection;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class LabelingTaskInputsOutputsIterable<O> implements FlowPlaceholder.IterablePlaceholder<LabelingTask, O> {

  /**
   * Element class reported in the description, so the resolver knows what each loop item is.
   */
  private final Class<O> outputClazz;
  private final String replacement;
  /**
   * True walks successors (outputs), false walks predecessors (inputs); read on every resolve.
   */
  private final boolean isOutput;

  LabelingTaskInputsOutputsIterable(Class<O> outputClazz, String replacement, boolean isOutput) {
    this.outputClazz = outputClazz;
    this.replacement = replacement;
    this.isOutput = isOutput;
  }


  @Override
  public IterableDescription<LabelingTask, O> getDescription() {
    // Declares a loop from a LabelingTask to items of outputClazz, bound to the name passed as
    // replacement.
    return IterableDescription.iterablePlaceholder(
        LabelingTask.class,
        outputClazz,
        replacement);
  }

  // Outputs are the task's successors in the flow graph, inputs its predecessors
  protected<T extends FlowComputable> Stream<T> getFlowItemStream(
      FlowDocumentContext context,
      LabelingTask labelingTask,
      Class<T> flowItemClazz) throws PlaceholderExpectedException {

    // The task node is found by project key and task id, not by object identity.
    FlowLabelingTask flt = context.getProjectFlowGraph().getLabelingTask(labelingTask.getProjectKey(), labelingTask.getId());

    Collection<? extends GraphNode> resultAsNodes = isOutput ? flt.getSuccessors() : flt.getPredecessors();

    // Neighbours of any other node type are dropped silently. For example, asking for FlowDataset
    // on a task with one dataset and one folder downstream yields only the dataset. Order follows
    // the graph's collection.
    return resultAsNodes.stream()
        .filter(flowItemClazz::isInstance)
        .map(flowItemClazz::cast);
  }

  public static class Datasets extends LabelingTaskInputsOutputsIterable<SerializedDataset> {

    public Datasets(boolean isOutput) {
      super(SerializedDataset.class, "$dataset", isOutput);
    }

    @Override
    public Collection<SerializedDataset> resolve(FlowDocumentContext context, LabelingTask labelingTask) throws PlaceholderExpectedException {
      // The whole list of graph datasets is handed to the context in one call, which returns them
      // as SerializedDataset.
      return context.getSerializedDatasets(
          getFlowItemStream(context, labelingTask, FlowDataset.class)
          .collect(Collectors.toList()));
    }
  }

  public static class Folders extends LabelingTaskInputsOutputsIterable<ManagedFolder> {

    public Folders(boolean isOutput) {
      super(ManagedFolder.class, "$folder", isOutput);
    }

    @Override
    public Collection<ManagedFolder> resolve(FlowDocumentContext context, LabelingTask labelingTask) throws PlaceholderExpectedException {

      // Each FlowManagedFolder node already carries its ManagedFolder, so no extra lookup is
      // needed.
      return getFlowItemStream(context, labelingTask, FlowManagedFolder.class)
          .map(FlowManagedFolder::getManagedFolder)
          .collect(Collectors.toList());

    }
  }

}
