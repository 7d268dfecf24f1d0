/*
 * Builds absolute links to the instance's pages. Each public method picks the path segments for
 * one kind of object and hands them to page, which joins them under the root URL with slashes and
 * a closing slash. Object ids and keys go through enc, while fixed segments and lowercased enum
 * names do not. inProject adds the common projects/<key>/<kind>/<id> prefix.
 */
package com.daltetra.dip.server.notifications;

import com.daltetra.dip.analysis.model.MLTask;
import com.daltetra.dip.code.CodeEnvModel;
import com.daltetra.dip.server.services.ITaggingService;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang.StringUtils;

/**
 * Builds the absolute URLs of the pages of the instance, from its root URL. Keys and ids are
 * URL-encoded as path segments.
 */
public class HrefContext {
    private final String rootUrl;

    public HrefContext(String rootUrl) {
        // Drops one trailing slash so that joins don't double it: a root of "R/" and a root of "R"
        // both give "R/projects/P/" for project("P").
        this.rootUrl = StringUtils.removeEnd(rootUrl, "/");
    }

    private static String enc(String s) {
        // URLEncoder does form encoding, turning a space into "+" and a literal plus into "%2B".
        // Replacing every remaining "+" therefore changes only spaces, so "a b+c" becomes
        // "a%20b%2Bc". A slash in an id becomes "%2F" instead of splitting the path.
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private String page(String... segments) {
        StringBuilder sb = new StringBuilder(rootUrl);
        for (String s : segments) {
            sb.append('/').append(s);
        }
        // Every page URL ends with a slash, including one with no segments beyond the root.
        return sb.append('/').toString();
    }

    private String inProject(String projectKey, String kind, String id, String... rest) {
        String[] segments = new String[3 + rest.length];
        segments[0] = "projects";
        segments[1] = enc(projectKey);
        // kind is appended without encoding, so it may hold a slash, as in "dashboards/insights";
        // only id is encoded.
        segments[2] = kind + "/" + enc(id);
        // The trailing segments are copied as given, so a caller that passes an id there must
        // encode it itself, as mlTask does.
        System.arraycopy(rest, 0, segments, 3, rest.length);
        return page(segments);
    }

    public String root() {
        return rootUrl + "/";
    }

    public String project(String projectKey) {
        return page("projects", enc(projectKey));
    }

    public String dataset(String projectKey, String datasetName) {
        // dataset("P", "d 1") gives R/projects/P/datasets/d%201/explore/.
        return inProject(projectKey, "datasets", datasetName, "explore");
    }

    public String recipe(String projectKey, String recipeName) {
        return inProject(projectKey, "recipes", recipeName);
    }

    public String analysis(String projectKey, String id) {
        return inProject(projectKey, "analysis", id, "script");
    }

    public String mlTask(String projectKey, String analysisId, MLTask.MLTaskType taskType, String id) {
        // The analysis id fills the kind/id segment, and the encoded task id comes after "ml" and
        // the lowercased task type, giving R/projects/P/analysis/A/ml/<type>/<id>/list/.
        return inProject(projectKey, "analysis", analysisId, "ml", taskType.name().toLowerCase(), enc(id), "list");
    }

    public String savedModel(String projectKey, String id) {
        return inProject(projectKey, "savedmodels", id, "versions");
    }

    public String modelEvaluationStore(String projectKey, String id) {
        return inProject(projectKey, "modelevaluationstores", id, "evaluations");
    }

    public String folder(String projectKey, String id) {
        return inProject(projectKey, "managedfolder", id, "view");
    }

    public String streamingEndpoint(String projectKey, String id) {
        return inProject(projectKey, "streaming-endpoints", id, "explore");
    }

    public String scenario(String projectKey, String id) {
        return inProject(projectKey, "scenarios", id, "settings");
    }

    public String scenarioRuns(String projectKey, String id) {
        return inProject(projectKey, "scenarios", id, "runs", "list");
    }

    public String insight(String projectKey, String id) {
        return inProject(projectKey, "dashboards/insights", id, "view");
    }

    public String jupyterNotebook(String projectKey, String id) {
        return inProject(projectKey, "notebooks/jupyter", id);
    }

    public String sqlNotebook(String projectKey, String id) {
        return inProject(projectKey, "notebooks/sql", id);
    }

    public String searchNotebook(String projectKey, String id) {
        return inProject(projectKey, "notebooks/search", id);
    }

    public String lambdaService(String projectKey, String id) {
        return inProject(projectKey, "api-designer", id, "endpoints");
    }

    public String webapp(String projectKey, String id) {
        return inProject(projectKey, "webapps", id, "view");
    }

    public String codeStudio(String projectKey, String id) {
        return inProject(projectKey, "code-studios", id);
    }

    public String report(String projectKey, String id) {
        return inProject(projectKey, "reports", id, "view");
    }

    public String article(String projectKey, String id) {
        return inProject(projectKey, "wiki", id);
    }

    /** The article's page, or (forExport) its printable view that the export browser opens. */
    public String article(String projectKey, String id, boolean forExport) {
        // Both forms share the wiki/<id> path; the export one adds an "export" segment, so
        // article("P", "x", true) gives R/projects/P/wiki/x/export/.
        return forExport ? inProject(projectKey, "wiki", id, "export") : article(projectKey, id);
    }

    public String dashboard(String projectKey, String id) {
        return inProject(projectKey, "dashboards", id, "view");
    }

    public String job(String projectKey, String id) {
        return inProject(projectKey, "jobs", id);
    }

    public String continuousActivity(String projectKey, String id) {
        return inProject(projectKey, "continuous-activities", id);
    }

    public String workspace(String workspaceKey) {
        return page("workspaces", enc(workspaceKey));
    }

    public String workspaceObject(String workspaceKey, ITaggingService.TaggableType objectType, String projectKey, String objectId) {
        // The object type's enum name is lowercased, so SAVED_MODEL gives the segment
        // "saved_model", followed by the encoded project key and object id.
        return page("workspaces", enc(workspaceKey), "object", objectType.name().toLowerCase(), enc(projectKey), enc(objectId));
    }

    public String request(String requestId) {
        return page("requests", enc(requestId));
    }

    public String codeEnvRequest(String requestId) {
        return page("admin", "code-envs", "requests", enc(requestId));
    }

    public String designCodeEnv(CodeEnvModel.EnvLang envLang, String envName) {
        // The language's enum name is lowercased; the env name is encoded.
        return page("admin", "code-envs", "design", envLang.name().toLowerCase(), enc(envName));
    }

    public String dataCollection(String dataCollectionId) {
        return page("data-collections", enc(dataCollectionId));
    }

    public String user(String login) {
        return page("profile", enc(login));
    }

    public String udm(String id) {
        return page("meanings", enc(id));
    }

    public String plugin(String id) {
        return page("plugins", enc(id), "summary");
    }

    public String connection(String id) {
        return page("admin", "connections", enc(id));
    }
}
