/*
 * Reads a project's wiki index and its articles from config files and walks the taxonomy tree
 * stored in the index. Each read opens its own read transaction through the read helper, or
 * through the second block in getArticleMandatoryUnsafe. getWiki supplies the tree, and the
 * id-listing methods only read it. A missing index acts as an empty wiki, while a missing article
 * or taxonomy entry raises NotFoundException.
 */
package com.daltetra.dip.wikis;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.server.controllers.NotFoundException;
import com.daltetra.dip.transactions.ConfigTransaction;
import com.daltetra.dip.transactions.TransactionContext;
import com.daltetra.dip.transactions.fs.RelFile;
import com.daltetra.dip.transactions.ifaces.Transaction;
import com.daltetra.dip.transactions.ifaces.TransactionRef;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * The wiki of a project: {@code config/projects/<KEY>/wiki/wiki.json} holds the home article and the
 * taxonomy (the tree of article ids), the articles are beside it in {@code articles/}.
 */
@Service
public class WikisService {
    /**
     * One node of the taxonomy, holding an article id and its child nodes.
     */
    public static class TaxonomyEntry {
        public String id;
        public List<TaxonomyEntry> children = new ArrayList<>();
    }

    public static class Wiki {
        public String homeArticleId;
        public List<TaxonomyEntry> taxonomy = new ArrayList<>();
    }

    private static RelFile wikiFile(String projectKey) {
        return RelFile.global("projects", projectKey, "wiki", "wiki.json");
    }

    /**
     * Every call opens and closes its own read transaction. It returns null when the file is
     * absent so that callers can choose a default or raise an error.
     */
    private static <T> T read(RelFile f, Class<T> clazz) throws IOException {
        try (Transaction t = ConfigTransaction.retrieveOrBeginRead(ApplicationConfigurator.getFile("config"), "wikis")) {
            TransactionRef ref = TransactionContext.retrieveRead();
            return ref.isFile(f) ? ref.readObject(f, clazz) : null;
        }
    }

    /** The project's wiki; an empty one when it has none. */
    public Wiki getWiki(String projectKey) throws IOException {
        // With no wiki.json, the result is a Wiki with a null home article and an empty taxonomy.
        Wiki w = read(wikiFile(projectKey), Wiki.class);
        return w != null ? w : new Wiki();
    }

    /**
     * Lists only the top level of the tree, in stored order; nested ids are not included.
     */
    public List<String> getRootArticlesIds(String projectKey) throws IOException {
        List<String> ids = new ArrayList<>();
        for (TaxonomyEntry e : getWiki(projectKey).taxonomy) ids.add(e.id);
        return ids;
    }

    /** The ids of the article's children in the taxonomy; NotFoundException when it is not there. */
    public List<String> getArticleChildrenIds(String projectKey, String articleId) throws IOException {
        // The search covers the whole tree, so an article nested at any depth is found.
        TaxonomyEntry e = find(getWiki(projectKey).taxonomy, articleId);
        if (e == null) throw new NotFoundException("Article not in the wiki taxonomy: " + articleId);
        List<String> ids = new ArrayList<>();
        // Lists only direct children, so grandchildren are not included.
        for (TaxonomyEntry c : e.children) ids.add(c.id);
        return ids;
    }

    /**
     * Depth-first and pre-order: each entry is checked before its children, then the next sibling.
     * For [A[B], C], searching C checks A, then B, then C. If an id appears twice, the first match
     * in this order is returned.
     */
    private static TaxonomyEntry find(List<TaxonomyEntry> entries, String id) {
        for (TaxonomyEntry e : entries) {
            if (id.equals(e.id)) return e;
            TaxonomyEntry f = find(e.children, id);
            if (f != null) return f;
        }
        return null;
    }

    /** The article with its body, read without checking the caller's rights; NotFoundException when missing. */
    public Article getArticleMandatoryUnsafe(String projectKey, String articleId) throws IOException {
        // The article id becomes part of the file name, both here and for the body file.
        Article a = read(RelFile.global("projects", projectKey, "wiki", "articles", articleId + ".json"), Article.class);
        if (a == null) throw new NotFoundException("Article does not exist: " + articleId);
        // The id comes from the argument, so any id stored in the JSON is replaced.
        a.id = articleId;
        // The body is read in a second transaction after the metadata read has closed, because the
        // transient body field is not filled from the JSON.
        try (Transaction t = ConfigTransaction.retrieveOrBeginRead(ApplicationConfigurator.getFile("config"), "wikis")) {
            RelFile body = RelFile.global("projects", projectKey, "wiki", "articles", articleId + ".md");
            TransactionRef ref = TransactionContext.retrieveRead();
            // A missing body file gives an empty body rather than an error.
            a.body = ref.isFile(body) ? ref.readText(body) : "";
        }
        return a;
    }
}
