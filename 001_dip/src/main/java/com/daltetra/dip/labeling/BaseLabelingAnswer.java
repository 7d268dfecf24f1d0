package com.daltetra.dip.labeling;

import java.util.ArrayList;
import java.util.List;

/**
 * An answer on one item: its label, i.e. the list of annotations; an annotation is known by its position there.
 */
public class BaseLabelingAnswer {
    public static class Label {
        public List<Annotation> annotations = new ArrayList<>();
    }

    public Label label = new Label();
}
