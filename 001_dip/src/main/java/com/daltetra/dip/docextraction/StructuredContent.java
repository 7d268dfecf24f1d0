package com.daltetra.dip.docextraction;

import java.util.ArrayList;
import java.util.List;

/**
 * A document as a tree: the "document" root holds "section"s (title, level from 1) and "text" parts;
 * a section holds its own sub-sections and texts.
 */
public class StructuredContent {
    public String type;
    public String title;
    public Integer level;
    public String text;
    public List<StructuredContent> content = new ArrayList<>();
}
