package com.daltetra.dip.labeling.entityextraction;

import com.daltetra.dip.labeling.Annotation;

/**
 * An entity of a text: the characters from beginningIndex to endIndex.
 */
public class NamedEntity extends Annotation {
    public Long beginningIndex;
    public Long endIndex;
}
