/*
 * Fills a text placeholder in flow documentation with a managed folder's full identifier.
 */
package com.daltetra.dip.docgen.flow.placeholders.folder.details;

import com.daltetra.dip.docgen.flow.FlowDocumentContext;
import com.daltetra.dip.docgen.flow.FlowPlaceholder;
import com.daltetra.dip.docgen.resolver.PlaceholderExpectedException;
import com.daltetra.dip.docgen.resolver.PlaceholderOutput;
import com.daltetra.dip.managedfolder.ManagedFolder;

public class FolderFullIdPlaceholder implements FlowPlaceholder.TextPlaceholder<ManagedFolder> {
    @Override
    public Class<ManagedFolder> getInputType() {
        return ManagedFolder.class;
    }

    @Override
    public PlaceholderOutput.Text resolve(FlowDocumentContext flowDocumentContext, ManagedFolder folder) throws PlaceholderExpectedException {
        // The identifier is wrapped directly in a Text output and does not go through the output
        // factory.
        return new PlaceholderOutput.Text(folder.getFullId());
    }
}
