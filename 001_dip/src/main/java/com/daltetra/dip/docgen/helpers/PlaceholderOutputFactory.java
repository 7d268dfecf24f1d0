package com.daltetra.dip.docgen.helpers;

import com.daltetra.dip.docgen.resolver.PlaceholderOutput;

/**
 * Text outputs of values that need a wording.
 */
public class PlaceholderOutputFactory {
    /** An unset value gives an empty text. */
    public static PlaceholderOutput.Text makeTextOutputMaybeNull(String value) {
        return new PlaceholderOutput.Text(value == null ? "" : value);
    }

    public static PlaceholderOutput.Text makeBoolean(boolean value) {
        return new PlaceholderOutput.Text(value ? "Yes" : "No");
    }
}
