package com.daltetra.dip.server.notifications.markups;

/** Plain text: text as it is, a link as its label followed by the URL. */
public class PlainTextMarkup implements Markup {
    @Override
    public String text(String text) {
        return text;
    }

    @Override
    public String link(String url, String label) {
        return label + " (" + url + ")";
    }

    @Override
    public String lineBreak() {
        return "\n";
    }

    @Override
    public String nbspace() {
        return " ";
    }
}
