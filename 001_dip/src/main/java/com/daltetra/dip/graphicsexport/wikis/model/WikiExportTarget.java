package com.daltetra.dip.graphicsexport.wikis.model;

import com.daltetra.dip.wikis.Article;

import java.util.List;

/** An article to export, with the subtrees of its exported children. */
public class WikiExportTarget {
    public Article article;
    public List<WikiExportTarget> children;
}
