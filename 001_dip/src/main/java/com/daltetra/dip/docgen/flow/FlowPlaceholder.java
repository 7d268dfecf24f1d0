package com.daltetra.dip.docgen.flow;

import com.daltetra.dip.docgen.resolver.GenericPlaceholder;

/**
 * The placeholders of a flow document, resolved against a {@link FlowDocumentContext}.
 */
public interface FlowPlaceholder {
    interface TextPlaceholder<I> extends GenericPlaceholder.TextPlaceholder<FlowDocumentContext, I> {
    }

    interface IterablePlaceholder<I, O> extends GenericPlaceholder.IterablePlaceholder<FlowDocumentContext, I, O> {
    }

    /** A loop at the top of the document: it has no input item. */
    interface RootIterablePlaceholder<O> extends IterablePlaceholder<Void, O> {
    }
}
