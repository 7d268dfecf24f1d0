package com.daltetra.dip.wikis;

/** A wiki article: {@code config/projects/<KEY>/wiki/articles/<id>.json} (its body in {@code <id>.md}). */
public class Article {
    public String id;
    public String name;
    public transient String body;
}
