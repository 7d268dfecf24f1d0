/*
 * Renders object references as plain text through the injected Markup, with no URLs. Each method
 * drops keys, ids and discussion ids and passes only a label to text(). Lambda services are
 * labeled by their id because they have no display name. Users fall back from the given name to
 * the recorded display name and then to the login, as in the link formatter. Every result
 * therefore goes through markup.text, except the raw-string branches inherited from dssObject.
 */
package com.daltetra.dip.server.notifications;

import com.daltetra.dip.analysis.model.MLTask;
import com.daltetra.dip.dao.UsersDAO;
import com.daltetra.dip.server.notifications.markups.Markup;
import com.daltetra.dip.server.services.ITaggingService;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;

public class NoLinkMarkupFormatter extends MarkupFormatter {

    /**
     * The base class turns the users into the login map used only by user().
     */
    public NoLinkMarkupFormatter(Markup markup, List<UsersDAO.User> users) {
        super(markup, users);
    }

    /**
     * The label is rendered as text; nothing points at the root.
     */
    public String root(String label) {
        return text(label);
    }

    /**
     * The project key and discussion id are unused. A null displayName reaches text() and is
     * rendered as "null", because Objects.toString maps null to that word.
     */
    public String project(String projectKey, String displayName, String discussionId) {
        return text(displayName);
    }

    /**
     * The dataset name is the only label available, as in the link formatter.
     */
    public String dataset(String projectKey, String datasetName, String discussionId) {
        return text(datasetName);
    }

    public String recipe(String projectKey, String recipeName, String discussionId) {
        return text(recipeName);
    }

    public String analysis(String projectKey, String id, String displayName, String discussionId) {
        return text(displayName);
    }

    public String savedModel(String projectKey, String id, String displayName, String discussionId) {
        return text(displayName);
    }

    @Override
    public String modelEvaluationStore(String projectKey, String id, String displayName, String discussionId) {
        return text(displayName);
    }

    public String folder(String projectKey, String id, String displayName, String discussionId) {
        return text(displayName);
    }

    public String streamingEndpoint(String projectKey, String id, String displayName, String discussionId) {
        return text(displayName);
    }

    public String scenario(String projectKey, String id, String displayName, String discussionId) {
        return text(displayName);
    }

    /**
     * A scenario run is shown by its display name alone.
     */
    public String scenarioRuns(String projectKey, String id, String displayName) {
        return text(displayName);
    }

    public String insight(String projectKey, String id, String displayName, String discussionId) {
        return text(displayName);
    }

    public String jupyterNotebook(String projectKey, String id, String displayName, String discussionId) {
        return text(displayName);
    }
    
    public String sqlNotebook(String projectKey, String id, String displayName, String discussionId) {
        return text(displayName);
    }
    
    public String searchNotebook(String projectKey, String id, String displayName, String discussionId) {
        return text(displayName);
    }

    public String lambdaService(String projectKey, String id, String discussionId) {
        // The id is the only name a lambda service has, so it is shown directly.
        return text(id);
    }

    public String webapp(String projectKey, String id, String displayName, String discussionId) {
        return text(displayName);
    }

    public String codeStudio(String projectKey, String id, String displayName, String discussionId) {
        return text(displayName);
    }

    public String report(String projectKey, String id, String displayName, String discussionId) {
        return text(displayName);
    }
    
    public String article(String projectKey, String id, String displayName, String discussionId) {
        return text(displayName);
    }
    
    public String dashboard(String projectKey, String id, String displayName, String discussionId) {
        return text(displayName);
    }

    public String workspace(String workspaceKey, String displayName, String discussionId) {
        return text(displayName);
    }

    /**
     * Workspace, type, project and id are all discarded; only the label appears.
     */
    public String workspaceObject(String workspaceKey, ITaggingService.TaggableType objectType, String projectKey, String objectId, String displayName, String discussionId) {
        return text(displayName);
    }

    public String request(String requestId, String displayName) {
        return text(displayName);
    }

    public String dataCollection(String dataCollectionId, String displayName) {
        return text(displayName);
    }
    
    /**
     * Same fallback as the link formatter without the link: user("u42", null) with the map holding
     * u42 mapped to "Analyst" yields text("Analyst"); with no mapped name it yields text("u42").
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
        return text(ret);
    }

    public String job(String projectKey, String id, String displayName) {
        return text(displayName);
    }

    public String continuousActivity(String projectKey, String id, String displayName) {
        return text(displayName);
    }

    public String mlTask(String projectKey, String analysisId, MLTask.MLTaskType taskType, String id, String displayName) {
        return text(displayName);
    }

    public String udm(String id, String displayName) {
        return text(displayName);
    }

    public String plugin(String id, String displayName) {
        return text(displayName);
    }

    public String connection(String id, String displayName) {
        return text(displayName);
    }

    @Override
    public String text(Object txt) {
        return markup.text(Objects.toString(txt));
    }

    @Override
    public String lineBreak() {
        return markup.lineBreak();
    }

    @Override
    public String nbspace() {
        return markup.nbspace();
    }
}
