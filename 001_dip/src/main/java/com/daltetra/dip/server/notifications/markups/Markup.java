package com.daltetra.dip.server.notifications.markups;

/**
 * The syntax of a notification: how text, links and spacing are written, with the escaping that
 * syntax needs.
 */
public interface Markup {
    String text(String text);

    String link(String url, String label);

    String lineBreak();

    String nbspace();
}
