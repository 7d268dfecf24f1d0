package com.daltetra.dip.labeling;

/**
 * One annotation of a label: a category given to a part of the item (a span of text, a box of an image...).
 */
public class Annotation {
    public String category;
}
