package com.daltetra.dip.docgen.resolver;

/**
 * An exception coming from a wrong use of a template placeholder.
 */
public class BadTemplatePlaceholderException extends PlaceholderExpectedException{
    /**
     * Extends PlaceholderExpectedException, so callers catching that type also catch this one.
     */
    public BadTemplatePlaceholderException(String message) {
        super(message);
    }    
}
