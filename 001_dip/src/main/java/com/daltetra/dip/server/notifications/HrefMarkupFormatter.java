/*
 * Renders references to platform objects as hyperlinks in the syntax of the injected Markup. Each
 * public method asks the HrefContext for the object's URL and passes it with a label to the
 * private link helper. When a discussion id is given and not blank, that helper adds it as a query
 * parameter before calling markup.link. User links take their label from the display name given,
 * then from the base class's login map, then from the login itself. Text, line breaks and
 * non-breaking spaces go straight to the markup.
 */
package com.daltetra.dip.server.notifications;

import com.daltetra.dip.analysis.model.MLTask;
import com.daltetra.dip.dao.UsersDAO;
import com.daltetra.dip.server.notifications.markups.Markup;
import com.daltetra.dip.server.services.ITaggingService;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;

public class HrefMarkupFormatter extends MarkupFormatter {

    /**
     * Source of every link target in this class; the formatter never builds a path itself, so URL
     * layout changes belong in HrefContext.
     */
    private final HrefContext href;

    /**
     * The base constructor copies the users into a login-to-display-name map once, so users added
     * to the list afterwards are never looked up by user().
     */
    public HrefMarkupFormatter(HrefContext href, Markup markup, List<UsersDAO.User> users) {
        super(markup, users);
        this.href = href;
    }

    /**
     * The root link has no discussion suffix because it goes through the two-argument link.
     */
    public String root(String label) {
        return link(href.root(), label);
    }

    public String project(String projectKey, String displayName, String discussionId) {
        return link(href.project(projectKey), displayName, discussionId);
    }

    /**
     * Datasets have no separate display name here: the dataset name is both part of the URL and
     * the visible label.
     */
    public String dataset(String projectKey, String datasetName, String discussionId) {
        return link(href.dataset(projectKey, datasetName), datasetName, discussionId);
    }

    /**
     * Like datasets, the recipe name doubles as URL component and link text.
     */
    public String recipe(String projectKey, String recipeName, String discussionId) {
        return link(href.recipe(projectKey, recipeName), recipeName, discussionId);
    }

    public String analysis(String projectKey, String id, String displayName, String discussionId) {
        return link(href.analysis(projectKey, id), displayName, discussionId);
    }

    public String savedModel(String projectKey, String id, String displayName, String discussionId) {
        return link(href.savedModel(projectKey, id), displayName, discussionId);
    }

    @Override
    public String modelEvaluationStore(String projectKey, String id, String displayName, String discussionId) {
        return link(href.modelEvaluationStore(projectKey, id), displayName, discussionId);
    }

    public String folder(String projectKey, String id, String displayName, String discussionId) {
        return link(href.folder(projectKey, id), displayName, discussionId);
    }

    public String streamingEndpoint(String projectKey, String id, String displayName, String discussionId) {
        return link(href.streamingEndpoint(projectKey, id), displayName, discussionId);
    }

    public String scenario(String projectKey, String id, String displayName, String discussionId) {
        return link(href.scenario(projectKey, id), displayName, discussionId);
    }

    /**
     * Scenario runs take no discussion id, so their link is never given a suffix.
     */
    public String scenarioRuns(String projectKey, String id, String displayName) {
        return link(href.scenarioRuns(projectKey, id), displayName);
    }

    public String insight(String projectKey, String id, String displayName, String discussionId) {
        return link(href.insight(projectKey, id), displayName, discussionId);
    }

    public String jupyterNotebook(String projectKey, String id, String displayName, String discussionId) {
        return link(href.jupyterNotebook(projectKey, id), displayName, discussionId);
    }
    
    public String sqlNotebook(String projectKey, String id, String displayName, String discussionId) {
        return link(href.sqlNotebook(projectKey, id), displayName, discussionId);
    }
    
    public String searchNotebook(String projectKey, String id, String displayName, String discussionId) {
        return link(href.searchNotebook(projectKey, id), displayName, discussionId);
    }

    public String lambdaService(String projectKey, String id, String discussionId) {
        return link(href.lambdaService(projectKey, id), id, discussionId); // Lambda services do not have display name
    }

    public String webapp(String projectKey, String id, String displayName, String discussionId) {
        return link(href.webapp(projectKey, id), displayName, discussionId);
    }

    public String codeStudio(String projectKey, String id, String displayName, String discussionId) {
        return link(href.codeStudio(projectKey, id), displayName, discussionId);
    }
    
    public String report(String projectKey, String id, String displayName, String discussionId) {
        return link(href.report(projectKey, id), displayName, discussionId);
    }
    
    public String article(String projectKey, String id, String displayName, String discussionId) {
        return link(href.article(projectKey, id), displayName, discussionId);
    }
    
    public String dashboard(String projectKey, String id, String displayName, String discussionId) {
        return link(href.dashboard(projectKey, id), displayName, discussionId);
    }

    public String workspace(String workspaceKey, String displayName, String discussionId) {
        return link(href.workspace(workspaceKey), displayName, discussionId);
    }

    /**
     * The URL depends on all four of workspace key, object type, project key and object id, so
     * each of them must identify the object inside that workspace.
     */
    public String workspaceObject(String workspaceKey, ITaggingService.TaggableType objectType, String projectKey, String objectId, String displayName, String discussionId) {
        return link(href.workspaceObject(workspaceKey,objectType, projectKey,objectId), displayName, discussionId);
    }

    /**
     * Requests, data collections, jobs, continuous activities, ML tasks, udm, plugins and
     * connections all link without a discussion suffix.
     */
    public String request(String requestId, String displayName) {
        return link(href.request(requestId), displayName);
    }
    
    public String dataCollection(String dataCollectionId, String displayName) {
        return link(href.dataCollection(dataCollectionId), displayName);
    }
    
    /**
     * Picks the label in three steps, each used only if the one before is blank. For example,
     * user("u42", "") with the map holding u42 mapped to "Analyst" gives a link labeled "Analyst";
     * if the map has no entry, or a blank one, the label is "u42". The URL always comes from the
     * login.
     */
    @Override
    public String user(String login, String displayName) {
        String ret = displayName;
        if (StringUtils.isBlank(ret)) {
            ret = userDisplayNames.get(login);
        }
        if (StringUtils.isBlank(ret)) {
            ret = login;
        }
        return link(href.user(login), ret);
    }

    public String job(String projectKey, String id, String displayName) {
        return link(href.job(projectKey, id), displayName);
    }

    public String continuousActivity(String projectKey, String id, String displayName) {
        return link(href.continuousActivity(projectKey, id), displayName);
    }

    /**
     * The task type is passed to HrefContext, so the same analysis and id can lead to different
     * URLs for different task types.
     */
    public String mlTask(String projectKey, String analysisId, MLTask.MLTaskType taskType, String id, String displayName) {
        return link(href.mlTask(projectKey, analysisId, taskType, id), displayName);
    }

    public String udm(String id, String displayName) {
        return link(href.udm(id), displayName);
    }

    public String plugin(String id, String displayName) {
        return link(href.plugin(id), displayName);
    }

    public String connection(String id, String displayName) {
        return link(href.connection(id), displayName);
    }

    @Override
    public String text(Object text) {
        // Objects.toString turns null into the literal string "null", so a null argument is
        // rendered as the word null rather than as nothing.
        return markup.text(Objects.toString(text));
    }

    @Override
    public String lineBreak() {
        return markup.lineBreak();
    }

    @Override
    public String nbspace() {
        return markup.nbspace();
    }

    /**
     * A discussion id that is null, empty or whitespace leaves the URL as it is. Otherwise it is
     * appended as-is after a question mark: url "/p/X/" with id "d1" becomes
     * "/p/X/?discussionId=d1". The label is passed to markup.link unchanged.
     */
    private String link(String url, String innerText, String discussionId) {
        String discussionSuffix = StringUtils.isNotBlank(discussionId) ? "?discussionId=" + discussionId : "";
        return markup.link(url + discussionSuffix, innerText);
    }

    /**
     * Passing null as the discussion id is what makes the blank check in the three-argument link
     * skip the suffix.
     */
    private String link(String url, String innerText) {
        return link(url, innerText, null);
    }
}
