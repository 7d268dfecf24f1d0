/*
 * Checks the formatters that turn object references into notification markup. MARKUP writes text
 * as T(...) and links as [label](url), so each output shows which markup call produced it.
 * HrefMarkupFormatter builds links from HrefContext, while NoLinkMarkupFormatter only writes text.
 * users() gives both of them the display names.
 */
package com.daltetra.dip.server.notifications;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.daltetra.dip.dao.UsersDAO;
import com.daltetra.dip.server.notifications.markups.HTMLMarkup;
import com.daltetra.dip.server.notifications.markups.Markup;
import com.daltetra.dip.server.services.ITaggingService.TaggableType;

class MarkupFormatterTest {
    static final Markup MARKUP = new Markup() {
        public String text(String s) { return "T(" + s + ")"; }
        public String link(String u, String l) { return "[" + l + "](" + u + ")"; }
        public String lineBreak() { return "\n"; }
        public String nbspace() { return " "; }
    };

    static List<UsersDAO.User> users() {
        UsersDAO.User jdoe = new UsersDAO.User();
        jdoe.login = "jdoe";
        jdoe.displayName = "John";
        return List.of(jdoe);
    }

    @Test
    void linksAndLabels() {
        HrefContext href = new HrefContext("http://h:1/");
        HrefMarkupFormatter f = new HrefMarkupFormatter(href, MARKUP, users());
        // A non-blank discussion id is appended as a discussionId query parameter, while the blank
        // " " is dropped.
        assertEquals("[ds](" + href.dataset("P", "ds") + "?discussionId=d1)", f.dataset("P", "ds", "d1"));
        assertEquals("[ds](" + href.dataset("P", "ds") + ")", f.dataset("P", "ds", " "));
        // The label is the display name John. The unknown login x falls back to the login itself,
        // and the blank label " " is ignored.
        assertEquals("[John](" + href.user("jdoe") + ")", f.user("jdoe", null));
        assertEquals("[x](" + href.user("x") + ")", f.user("x", " "));
        // FLOW_ZONE gives the bare id, neither linked nor passed through text().
        assertEquals("z1", f.dssObject(TaggableType.FLOW_ZONE, "P", "z1", null));
        // For DATASET, dssObject links by id and ignores the name Nice. For PROJECT, the id K and
        // the name N become the project arguments, and the x argument is unused.
        assertEquals(f.dataset("P", "ds", null), f.dssObject(TaggableType.DATASET, "P", "ds", "Nice"));
        assertEquals(f.project("K", "N", null), f.dssObject(TaggableType.PROJECT, "x", "K", "N"));
        // With a non-blank project key the reference becomes a workspace object; with the blank "
        // " it becomes the workspace itself.
        assertEquals(f.workspaceObject("WS", TaggableType.DATASET, "P", "id", "id", null),
                f.dssOrWorkspaceObject(TaggableType.DATASET, "P", "id", "WS", null));
        assertEquals(f.workspace("WS", "id", null), f.dssOrWorkspaceObject(TaggableType.DATASET, " ", "id", "WS", null));

        NoLinkMarkupFormatter noLink = new NoLinkMarkupFormatter(MARKUP, users());
        // A null name reaches text() and is concatenated as the string null.
        assertEquals("T(null)", noLink.project("P", null, null));
        assertEquals("T(ds)", noLink.dssObject(TaggableType.DATASET, "P", "ds", "Nice"));

        HrefMarkupFormatter html = new HrefMarkupFormatter(href, new HTMLMarkup(), users());
        // HTMLMarkup percent-encodes the space in the url as %20 and escapes the angle brackets in
        // the label.
        assertEquals("<a href=\"http://h:1/projects/A%20B/\">a&lt;b&gt;</a>", html.project("A B", "a<b>"));
    }
}
