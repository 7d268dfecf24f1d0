package com.daltetra.dip.docgen.resolver;

/**
 * A placeholder of a document template, resolved in a context C (the kind of document generated) from an input
 * item I (Void at the top of the document).
 */
public interface GenericPlaceholder<C> {
    /** Resolves an item to one output, e.g. a text. */
    interface TextPlaceholder<C, I> extends GenericPlaceholder<C> {
        Class<I> getInputType();

        PlaceholderOutput.Text resolve(C context, I input) throws PlaceholderExpectedException;
    }

    /** Resolves an item to the items a template loop runs over, each named by the description's replacement. */
    interface IterablePlaceholder<C, I, O> extends GenericPlaceholder<C> {
        IterableDescription<I, O> getDescription();

        java.util.Collection<O> resolve(C context, I input) throws PlaceholderExpectedException;
    }
}
