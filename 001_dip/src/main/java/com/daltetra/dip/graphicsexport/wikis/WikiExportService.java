/*
 * Turns a wiki export request into a background job that produces a PDF. The request is first
 * enriched: the article ids are resolved, using all root articles when none are given, each
 * article is loaded with its subtree of children when requested, and the root link and wiki home
 * link are attached. The enriched export then drives a future thread, which counts articles for
 * progress, runs the script runner into a raw directory and hands that directory to the
 * post-processor for the final output.
 */
package com.daltetra.dip.graphicsexport.wikis;

import com.daltetra.dip.exceptions.DKUSecurityException;
import com.daltetra.dip.futures.FuturePayload;
import com.daltetra.dip.futures.FutureProgressState;
import com.daltetra.dip.graphicsexport.BaseExportService;
import com.daltetra.dip.graphicsexport.model.EnrichedExport;
import com.daltetra.dip.graphicsexport.model.ExportFormat;
import com.daltetra.dip.graphicsexport.wikis.execution.WikiExportPostProcessor;
import com.daltetra.dip.graphicsexport.wikis.execution.WikiExportScriptRunner;
import com.daltetra.dip.graphicsexport.wikis.model.WikiEnrichedExport;
import com.daltetra.dip.graphicsexport.wikis.model.WikiExport;
import com.daltetra.dip.graphicsexport.wikis.model.WikiExportTarget;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.security.Privileges;
import com.daltetra.dip.server.notifications.HrefContext;
import com.daltetra.dip.server.services.InternalAPIKeysService;
import com.daltetra.dip.server.services.TransactionService;
import com.daltetra.dip.wikis.Article;
import com.daltetra.dip.wikis.WikisService;
import com.google.common.base.Preconditions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WikiExportService extends BaseExportService<WikiExport, ExportFormat, WikiEnrichedExport>{

    @Autowired private WikisService wikisService;
    @Autowired private TransactionService transactionService;

    @Override
    protected ExportFutureThread newFutureThread(AuthCtx user, WikiExport export) throws IOException, DKUSecurityException {
        // Enrichment, with the READ_CONF project privilege passed along, happens before the thread
        // is built, so the thread only ever receives an enriched export.
        return new WikiExportFutureThread(user, checkAndEnrichExport(user, export, Privileges.ProjectLevelPrivilegeType.READ_CONF));
    }

    @Override
    protected ExportFormat newExportFormat() {
        return new ExportFormat();
    }

    @Override
    protected WikiEnrichedExport checkAndEnrichExport(WikiExport export, HrefContext hrefContext, boolean browserSandBoxing) throws IOException {
        // An absent or empty id list means the whole wiki, and children must then be exported,
        // because only root article ids are collected and deeper articles are reached only through
        // the children walk.
        boolean fullWikiExport = export.articleIds == null || export.articleIds.isEmpty();
        List<String> articleIds;
        if (fullWikiExport) {
            Preconditions.checkArgument(export.exportChildren, "Export Children option must be true when exporting the whole wiki.");
            articleIds = wikisService.getRootArticlesIds(export.projectKey);
        } else {
            articleIds = export.articleIds;
        }

        // Reached only when the wiki has no root articles, since an empty explicit list was
        // already replaced by the root ids.
        if (articleIds.isEmpty()) {
            throw new IllegalStateException("No wiki article to export in project " + export.projectKey);
        }
        List<WikiExportTarget> exportedArticles = new ArrayList<>();
        for (String articleId : articleIds) {
            exportedArticles.add(buildWikiExportTarget(articleId, export.projectKey, export.exportChildren));
        }

        // Link to the wiki's home article, built through the same href context that supplies the
        // root URL passed to the enriched export.
        String wikiHomeURL = hrefContext.article(export.projectKey, wikisService.getWiki(export.projectKey).homeArticleId, true);

        return new WikiEnrichedExport(export, exportedArticles, hrefContext.root(), wikiHomeURL, browserSandBoxing, fullWikiExport);
    }

    /**
     * Recursively builds a target for one article; with exportChildren true it descends through
     * every child with the flag kept true, so the whole subtree is included, and with false the
     * children list is left empty rather than null.
     */
    private WikiExportTarget buildWikiExportTarget(String articleId, String projectKey, boolean exportChildren) throws IOException {
        Article article = wikisService.getArticleMandatoryUnsafe(projectKey, articleId);

        WikiExportTarget target = new WikiExportTarget();
        target.article = article;
        target.children = new ArrayList<>();
        if (exportChildren) {
            for (String childId : wikisService.getArticleChildrenIds(projectKey, articleId)) {
                target.children.add(buildWikiExportTarget(childId, projectKey, true) );
            }
        }
        return target;
    }

    /**
     * Counts the article itself plus every descendant; for a root with two children, one of which
     * has a child, the result is 1 + 1 + (1 + 1) = 4.
     */
    private int countArticleAndItsChildren(WikiExportTarget target) {
        int count = 1;
        if (target.children != null) {
            for(WikiExportTarget child : target.children) {
                count += countArticleAndItsChildren(child);
            }
        }
        return count;
    }

    private class WikiExportFutureThread extends ExportFutureThread {

        public WikiExportFutureThread(AuthCtx user, EnrichedExport export) {
            super(user, export);
        }

        @Override
        protected String getTitle() {
            return "Exporting Wiki";
        }

        /**
         * Sums the subtree sizes of every exported root, so the target count equals the total
         * number of articles the export will render.
         */
        @Override
        protected int getExportTargetCount() {
            int count = 0;
            for (WikiExportTarget article : ((WikiEnrichedExport)export).articles) {
                count += countArticleAndItsChildren(article);
            }
            return count;
        }

        @Override
        protected File postProcessGeneratedFiles(File rawExportDirectory, File postProcessDirectory, File finalExportDirectory) throws Exception {
            return new WikiExportPostProcessor((WikiEnrichedExport)export, rawExportDirectory, postProcessDirectory, finalExportDirectory, wikisService, transactionService).execute();
        }

        @Override
        protected void executeScript(InternalAPIKeysService.APIKey key, File rawExportDirectory, FutureProgressState progressState) throws IOException, InterruptedException {
            new WikiExportScriptRunner(export, rawExportDirectory, key, progressState).execute();
        }

        @Override
        protected FuturePayload buildExportFuturePayload() {
            // Fixed labels: the payload always reports a wiki PDF, without consulting the file
            // type in the requested format.
            return buildExportFuturePayload("wiki", "PDF");
        }
    }
}
