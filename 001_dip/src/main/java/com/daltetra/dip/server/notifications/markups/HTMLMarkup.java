/*
 * Writes notification content as HTML, escaping text and URLs with commons-lang's HTML escaping.
 */
package com.daltetra.dip.server.notifications.markups;

import org.apache.commons.lang.StringEscapeUtils;

/** HTML, as in e-mails: text is escaped, links are anchors. */
public class HTMLMarkup implements Markup {
    @Override
    public String text(String text) {
        return StringEscapeUtils.escapeHtml(text);
    }

    @Override
    public String link(String url, String label) {
        // The URL is escaped for the attribute, so a "&" in a query string becomes "&amp;"; the
        // label goes through text.
        return "<a href=\"" + StringEscapeUtils.escapeHtml(url) + "\">" + text(label) + "</a>";
    }

    @Override
    public String lineBreak() {
        return "<br/>";
    }

    @Override
    public String nbspace() {
        return "&nbsp;";
    }
}
