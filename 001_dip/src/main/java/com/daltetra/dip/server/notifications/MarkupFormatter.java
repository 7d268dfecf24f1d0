/*
 * Declares every way a notification can mention a platform object: projects, datasets, notebooks,
 * workspaces, users, jobs and more. Subclasses decide whether each mention is a link or plain text
 * in the markup they hold. The constructor builds a login-to-display-name map that subclasses read
 * when a user's name is missing. Two concrete routers turn generic references into specific calls:
 * dssObject switches on the object type, and dssOrWorkspaceObject first chooses between the
 * workspace context and the project context. The overloads without a discussion id pass null,
 * which subclasses treat as having no discussion.
 */
package com.daltetra.dip.server.notifications;

import com.daltetra.dip.analysis.model.MLTask;
import com.daltetra.dip.dao.UsersDAO;
import com.daltetra.dip.server.notifications.markups.Markup;
import com.daltetra.dip.server.services.ITaggingService;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Formatter for DSS object models.
 * When an object model happen to be a DSS object, they can be represented in different ways
 * (text, link, markdown link, email html hyperlink, markdown email link...)
 * The aim of this class is to abstract this logic
 */
public abstract class MarkupFormatter {

    /**
     * The output syntax; subclasses build every fragment through it, so swapping it changes the
     * format without touching the formatting logic.
     */
    protected final Markup markup;
    /**
     * Keyed by login. If two users share a login, HashMap.put keeps the later one. Values may be
     * null, which the users' methods in subclasses treat like a blank name.
     */
    final Map<String, String> userDisplayNames;

    /**
     * The users list must not be null, since iterating it would throw a NullPointerException.
     */
    public MarkupFormatter(Markup markup, List<UsersDAO.User> users) {
        this.markup = markup;
        this.userDisplayNames = Maps.newHashMap();
        for (UsersDAO.User user : users) {
            userDisplayNames.put(user.login, user.displayName);
        }
    }

    abstract public String root(String label);

    abstract public String project(String projectKey, String displayName, String discussionId);

    /**
     * Delegates with a null discussion id, so the subclasses' blank check adds no discussion
     * parameter.
     */
    public String project(String projectKey, String displayName) {
        return project(projectKey, displayName, null);
    }

    abstract public String dataset(String projectKey, String datasetName, String discussionId);

    abstract public String streamingEndpoint(String projectKey, String id, String displayName, String discussionId);

    abstract public String recipe(String projectKey, String recipeName, String discussionId);

    abstract public String analysis(String projectKey, String id, String displayName, String discussionId);

    abstract public String savedModel(String projectKey, String id, String displayName, String discussionId);

    abstract public String modelEvaluationStore(String projectKey, String id, String displayName, String discussionId);

    abstract public String folder(String projectKey, String id, String displayName, String discussionId);

    abstract public String scenario(String projectKey, String id, String displayName, String discussionId);

    /**
     * Same null delegation as the project overload, for scenarios.
     */
    public String scenario(String projectKey, String id, String displayName) {
        return scenario(projectKey, id, displayName, null);
    }

    abstract public String scenarioRuns(String projectKey, String id, String displayName);

    abstract public String insight(String projectKey, String id, String displayName, String discussionId);

    abstract public String jupyterNotebook(String projectKey, String id, String displayName, String discussionId);

    abstract public String sqlNotebook(String projectKey, String id, String displayName, String discussionId);

    abstract public String searchNotebook(String projectKey, String id, String displayName, String discussionId);

    abstract public String lambdaService(String projectKey, String id, String discussionId);

    abstract public String webapp(String projectKey, String id, String displayName, String discussionId);

    abstract public String codeStudio(String projectKey, String id, String displayName, String discussionId);

    abstract public String report(String projectKey, String id, String displayName, String discussionId);

    abstract public String article(String projectKey, String id, String displayName, String discussionId);

    abstract public String dashboard(String projectKey, String id, String displayName, String discussionId);

    abstract public String workspace(String workspaceKey, String displayName, String discussionId);

    public String workspace(String workspaceKey, String displayName) {
        return workspace(workspaceKey, displayName, null);
    }

    abstract public String workspaceObject(String workspaceKey, ITaggingService.TaggableType objectType, String projectKey, String objectId, String displayName, String discussionId);

    abstract public String request(String requestId, String displayName);
    
    /**
     * objectType must not be null: calling assertNotFakeType on it, or switching on it, would
     * throw a NullPointerException. That assertion runs before any branch.
     */
    public String dssObject(ITaggingService.TaggableType objectType, String projectKey, String objectId, String displayName, String discussionId) {
        // Only null falls back to the id. An empty display name is kept, which matters for the
        // FLOW_ZONE and default branches, where the blank check then picks the id.
        displayName = displayName != null ? displayName : objectId;
        objectType.assertNotFakeType();

        switch (objectType) {
            case PROJECT:
                // For projects the object id is the project key, and the projectKey argument is
                // ignored.
                return project(objectId, displayName, discussionId);
            case DATASET:
                // Datasets and recipes ignore the resolved display name: their label is the object
                // id passed as the name.
                return dataset(projectKey, objectId, discussionId);
            case RECIPE:
                return recipe(projectKey, objectId, discussionId);
            case ANALYSIS:
                return analysis(projectKey, objectId, displayName, discussionId);
            case SAVED_MODEL:
                return savedModel(projectKey, objectId, displayName, discussionId);
            case MODEL_EVALUATION_STORE:
                return modelEvaluationStore(projectKey, objectId, displayName, discussionId);
            case SCENARIO:
                return scenario(projectKey, objectId, displayName, discussionId);
            case MANAGED_FOLDER:
                return folder(projectKey, objectId, displayName, discussionId);
            case JUPYTER_NOTEBOOK:
                return jupyterNotebook(projectKey, objectId, displayName, discussionId);
            case SQL_NOTEBOOK:
                return sqlNotebook(projectKey, objectId, displayName, discussionId);
            case SEARCH_NOTEBOOK:
                return searchNotebook(projectKey, objectId, displayName, discussionId);
            case LAMBDA_SERVICE:
                // Lambda services take no display name, so the id becomes the label.
                return lambdaService(projectKey, objectId, discussionId);
            case DASHBOARD:
                return dashboard(projectKey, objectId, displayName, discussionId);
            case INSIGHT:
                return insight(projectKey, objectId, displayName, discussionId);
            case WEB_APP:
                return webapp(projectKey, objectId, displayName, discussionId);
            case CODE_STUDIO:
                return codeStudio(projectKey, objectId, displayName, discussionId);
            case REPORT:
                return report(projectKey, objectId, displayName, discussionId);
            case ARTICLE:
                return article(projectKey, objectId, displayName, discussionId);
            case STREAMING_ENDPOINT:
                return streamingEndpoint(projectKey, objectId, displayName, discussionId);
            // Flow zones get no link and do not go through markup.text: the raw string is
            // returned. A display name "" with id "z1" returns "z1".
            case FLOW_ZONE:
                return StringUtils.isNotBlank(displayName) ? displayName : objectId;
            case DATA_COLLECTION:
                // The discussion id is dropped for data collections because their method has no
                // such parameter.
                return dataCollection(objectId, displayName);
            // Any other type also bypasses the markup and returns the raw name or id.
            default:
                return StringUtils.isNotBlank(displayName) ? displayName : objectId;
        }
    }

    public String dssObject(ITaggingService.TaggableType objectType, String projectKey, String objectId, String displayName) {
        return dssObject(objectType, projectKey, objectId, displayName, null);
    }

    /**
     * Chooses among three outcomes. A non-blank workspace key plus a non-blank project key gives a
     * workspace object link. A workspace key with a blank project key gives the workspace itself,
     * labeled with displayName. No workspace key falls through to dssObject. For example,
     * workspace "W" with project "" renders workspace W.
     */
    public String dssOrWorkspaceObject(ITaggingService.TaggableType objectType, String projectKey, String objectId, String workspaceKey, String displayName, String discussionId) {
        // This null fallback duplicates the one in dssObject so that the workspace branches also
        // get a label when displayName is null.
        if (displayName == null) {
            displayName = objectId;
        }
        if (StringUtils.isNotBlank(workspaceKey)) {
            if (StringUtils.isNotBlank(projectKey)) {
                return workspaceObject(workspaceKey, objectType, projectKey, objectId, displayName, discussionId);
            } else {
                return workspace(workspaceKey, displayName, discussionId);
            }
        } else {
            return dssObject(objectType, projectKey, objectId, displayName, discussionId);
        }
    }

    public String dssOrWorkspaceObject(ITaggingService.TaggableType objectType, String projectKey, String objectId, String workspaceKey, String displayName) {
        return dssOrWorkspaceObject(objectType, projectKey, objectId, workspaceKey, displayName, null);
    }

    /**
     * Implementations are expected to resolve blank names through userDisplayNames before falling
     * back to the login.
     */
    abstract public String user(String login, String displayName);

    abstract public String job(String projectKey, String id, String displayName);

    abstract public String continuousActivity(String projectKey, String id, String displayName);

    abstract public String mlTask(String projectKey, String analysisId, MLTask.MLTaskType taskType, String id, String displayName);

    abstract public String udm(String id, String displayName);

    abstract public String plugin(String id, String displayName);

    abstract public String connection(String id, String displayName);

    abstract public String dataCollection(String dataCollectionId, String displayName);

    /**
     * Every plain fragment passes through here, so whatever the markup does to text applies to all
     * labels built on top of it.
     */
    abstract public String text(Object txt);

    abstract public String lineBreak();

    abstract public String nbspace();
}
