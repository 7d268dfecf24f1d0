/*
 * Fills a text placeholder in flow documentation with whether a managed folder is partitioned.
 */
package com.daltetra.dip.docgen.flow.placeholders.folder.details;

import com.daltetra.dip.docgen.flow.FlowDocumentContext;
import com.daltetra.dip.docgen.flow.FlowPlaceholder;
import com.daltetra.dip.docgen.helpers.PlaceholderOutputFactory;
import com.daltetra.dip.docgen.resolver.PlaceholderExpectedException;
import com.daltetra.dip.docgen.resolver.PlaceholderOutput;
import com.daltetra.dip.managedfolder.ManagedFolder;

public class FolderIsPartitionedPlaceholder implements FlowPlaceholder.TextPlaceholder<ManagedFolder> {
    @Override
    public Class<ManagedFolder> getInputType() {
        return ManagedFolder.class;
    }

    @Override
    public PlaceholderOutput.Text resolve(FlowDocumentContext flowDocumentContext, ManagedFolder folder) throws PlaceholderExpectedException {
        // The factory turns the partitioning flag into the Text output that this placeholder type
        // returns.
        return PlaceholderOutputFactory.makeBoolean(folder.isPartitioned());
    }
}
