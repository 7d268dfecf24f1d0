/*
 * Runs the backend with a local LLM server and calls the endpoints for retrieval-augmented LLM
 * saved models and NLP recipes over HTTP. start() writes dip.properties with the LLM server URL,
 * the users, project P and a classification recipe, all before DKUApp.start. owner owns P, while
 * bob can only read it through the group readers, which gives the 403 cases. All tests share one
 * server and one home. Each RAG test creates its own model under a distinct name, while n2 and n4
 * write recipe and settings files into the shared home while the server is running.
 */
package com.daltetra.dip.server.recipes;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.daltetra.dip.DKUApp;
import com.daltetra.dip.utils.JSON;
import com.daltetra.stubs.llm.LLMServerStandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Retrieval-augmented LLM saved models and NLP recipe endpoints, on the running backend. */
class LLMEndpointsTest {
    private static final String RAG = "/api/savedmodels/retrieval-augmented-llm/";
    private static final String NLP = "/api/flow/recipes/nlp/";
    @TempDir
    static Path home;
    static LLMServerStandIn llm;
    static Server server;
    static String base;

    @BeforeAll
    static void start() throws Exception {
        // Maps each model id to its capabilities: gpt and gpt2 do completion, emb does embedding
        // and vlm takes image input. n3 and n4 depend on which ids lack which capability.
        llm = new LLMServerStandIn(Map.of("gpt", List.of("GENERIC_COMPLETION"), "gpt2", List.of("GENERIC_COMPLETION"),
                "emb", List.of("TEXT_EMBEDDING_EXTRACTION"), "vlm", List.of("IMAGE_INPUT")));
        Files.createDirectories(home.resolve("config"));
        // dip.properties is a properties file, not JSON, so it is written directly rather than
        // through write().
        Files.writeString(home.resolve("config/dip.properties"), "dku.llm.server.url=" + llm.getUrl() + "\n");
        write("config/users.json", "{users:[{login:'owner'},{login:'bob',groups:['readers']}]}");
        write("config/projects/P/params.json", "{name:'P',owner:'owner',permissions:[{group:'readers',readConf:true}]}");
        // The recipe file holds the type, and the payload file holds the NLP settings that n1
        // turns into a prompt.
        write("config/projects/P/recipes/classify.json", "{type:'nlp_llm_classification'}");
        write("config/projects/P/recipes/classify.payload", "{llmId:'gpt',inputColumn:'review',classes:['good','bad']}");
        server = DKUApp.start(home.toFile(), 0);
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
        llm.close();
    }

    /**
     * Parses the lenient JSON used in these tests, with unquoted keys and single quotes, and
     * pretty-prints it under home, so the files on disk are standard JSON.
     */
    static void write(String path, String json) throws Exception {
        JSON.prettyToFile(JSON.parse(json, Object.class), new File(home.toFile(), path));
    }

    /**
     * params are name/value pairs, and an odd count throws ArrayIndexOutOfBoundsException. Only
     * the values are URL-encoded: "projectKey","P","query","What is RAG?" gives
     * projectKey=P&query=What+is+RAG%3F. A GET puts this in the query string, and any other method
     * sends it as a form body with POST.
     */
    static HttpResponse<String> call(String method, String path, String user, String... params) throws Exception {
        StringBuilder q = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            q.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
        }
        HttpRequest.Builder b = method.equals("GET")
                ? HttpRequest.newBuilder(URI.create(base + path + "?" + q)).GET()
                : HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", "application/x-www-form-urlencoded")
                        .POST(HttpRequest.BodyPublishers.ofString(q.toString()));
        // The user header is always set, so user must not be null.
        return HttpClient.newHttpClient().send(b.header("X-DKU-User", user).build(), HttpResponse.BodyHandlers.ofString());
    }

    static JsonObject create(String name) throws Exception {
        // Always creates as owner, with knowledge bank kb1 and model gpt. The status assertion
        // prints the body on failure.
        HttpResponse<String> r = call("POST", RAG + "create", "owner", "projectKey", "P", "name", name, "knowledgeBankRef", "kb1", "llmId", "gpt");
        assertEquals(200, r.statusCode(), r.body());
        return JSON.parse(r.body(), JsonObject.class);
    }

    @Test
    void r1CreateRefusesEmptyNameAndReaders() throws Exception {
        JsonObject sm = create("rag1");
        assertEquals("RETRIEVAL_AUGMENTED_LLM", sm.get("savedModelType").getAsString());
        assertEquals("initial", sm.get("activeVersion").getAsString());
        assertTrue(home.resolve("config/projects/P/saved_models/" + sm.get("id").getAsString() + ".json").toFile().isFile());
        assertEquals(400, call("POST", RAG + "create", "owner", "projectKey", "P", "name", "", "knowledgeBankRef", "kb1", "llmId", "gpt").statusCode());
        assertEquals(403, call("POST", RAG + "create", "bob", "projectKey", "P", "name", "x", "knowledgeBankRef", "kb1", "llmId", "gpt").statusCode());
    }

    @Test
    void r2SaveUnknownIdIs404AndSavedSettingsReachTheKernel() throws Exception {
        JsonObject sm = create("rag2");
        String id = sm.get("id").getAsString();
        // An unknown id gives 404. The real id is then restored so that the later save succeeds.
        sm.addProperty("id", "nope");
        assertEquals(404, call("POST", RAG + "save", "owner", "savedModel", sm.toString()).statusCode());
        sm.addProperty("id", id);
        assertEquals(200, call("GET", RAG + "test", "owner", "projectKey", "P", "smId", id, "versionId", "initial", "query", "hi").statusCode());
        // Switches the model of the first inline version from gpt to gpt2, so the next test call
        // shows whether the save reached the LLM call.
        sm.getAsJsonArray("inlineVersions").get(0).getAsJsonObject().getAsJsonObject("ragllmSettings").addProperty("llmId", "gpt2");
        assertEquals(200, call("POST", RAG + "save", "owner", "savedModel", sm.toString()).statusCode());
        String text = JSON.parse(call("GET", RAG + "test", "owner", "projectKey", "P", "smId", id, "versionId", "initial", "query", "hi").body(), JsonObject.class).get("text").getAsString();
        // The answer has the form [model] <word count> words: <query in upper case>, so "hi"
        // becomes "[gpt2] 1 words: HI".
        assertEquals("[gpt2] 1 words: HI", text);
    }

    @Test
    void r3ListShowsCreatedModel() throws Exception {
        String id = create("rag3").get("id").getAsString();
        // bob holds only readConf and can still list.
        HttpResponse<String> r = call("GET", RAG + "list", "bob", "projectKey", "P");
        assertEquals(200, r.statusCode());
        List<String> ids = JSON.parse(r.body(), JsonArray.class).asList().stream()
                .map(e -> e.getAsJsonObject().get("id").getAsString()).collect(Collectors.toList());
        assertTrue(ids.contains(id), ids.toString());
    }

    @Test
    void r4TestReturnsTheCompletionOfTheQuery() throws Exception {
        String id = create("rag4").get("id").getAsString();
        HttpResponse<String> r = call("GET", RAG + "test", "bob", "projectKey", "P", "smId", id, "versionId", "initial", "query", "What is RAG?");
        assertEquals(200, r.statusCode(), r.body());
        // "What is RAG?" has 3 words and is upper-cased, under the model gpt that create() set.
        assertEquals("[gpt] 3 words: WHAT IS RAG?", JSON.parse(r.body(), JsonObject.class).get("text").getAsString());
        // Asking for the unknown version v9 gives 404.
        assertEquals(404, call("GET", RAG + "test", "bob", "projectKey", "P", "smId", id, "versionId", "v9", "query", "q").statusCode());
    }

    @Test
    void n1PromptOfNlpRecipe() throws Exception {
        HttpResponse<String> r = call("GET", NLP + "get-prompt-for-nlp-recipe", "bob", "projectKey", "P", "recipeName", "classify");
        assertEquals(200, r.statusCode(), r.body());
        JsonObject prompt = JSON.parse(r.body(), JsonObject.class);
        // The system prompt lists the classes good and bad from classify.payload.
        assertEquals("Classify the text given by the user into one of these classes: good, bad. Answer with the class only.",
                prompt.get("textPromptSystemTemplate").getAsString());
        assertEquals("{{text}}", prompt.get("textPromptTemplate").getAsString());
        // The payload's inputColumn review becomes the dataset column of the first template input.
        assertEquals("review", prompt.getAsJsonArray("textPromptTemplateInputs").get(0).getAsJsonObject().get("datasetColumnName").getAsString());
    }

    @Test
    void n2ConvertChangesTheRecipeTypeOnDisk() throws Exception {
        write("config/projects/P/recipes/summ.json", "{type:'nlp_llm_summarization'}");
        // The payload is written raw in lenient JSON, so the server has to parse it as it stands.
        Files.writeString(home.resolve("config/projects/P/recipes/summ.payload"), "{llmId:'gpt',inputColumn:'body',maxSentences:1}");
        // Converting changes the recipe, so bob, who can only read, gets 403.
        assertEquals(403, call("POST", NLP + "convert-to-prompt-recipe", "bob", "projectKey", "P", "recipeName", "summ").statusCode());
        assertEquals(200, call("POST", NLP + "convert-to-prompt-recipe", "owner", "projectKey", "P", "recipeName", "summ").statusCode());
        assertEquals("prompt", JSON.parseFile(home.resolve("config/projects/P/recipes/summ.json").toFile(), JsonObject.class).get("type").getAsString());
        JsonObject payload = JSON.parseFile(home.resolve("config/projects/P/recipes/summ.payload").toFile(), JsonObject.class);
        assertEquals("gpt", payload.get("llmId").getAsString());
        // maxSentences 1 from the payload becomes "at most 1 sentence" in the generated system
        // prompt.
        assertEquals("Summarize the text given by the user in at most 1 sentence. Answer with the summary only.",
                payload.getAsJsonObject("prompt").get("textPromptSystemTemplate").getAsString());
        // Converted once, it is no NLP recipe any more
        assertEquals(400, call("POST", NLP + "convert-to-prompt-recipe", "owner", "projectKey", "P", "recipeName", "summ").statusCode());
    }

    @Test
    void n3DefaultRulesDropUnknownEmbeddingLLM() throws Exception {
        JsonArray rules = JSON.parse(call("GET", NLP + "get-default-embed-documents-rules", "bob", "projectKey", "P",
                "extractionMode", "VLM", "embeddingLLMId", "emb", "defaultVlmId", "vlm").body(), JsonArray.class);
        // In VLM mode three rules come back in this order. The first carries the embedding model
        // emb and the third the VLM vlm.
        assertEquals(List.of("VLM_DESCRIPTION", "EXTRACT_TEXT", "VLM_DESCRIPTION"), field(rules, "action"));
        assertEquals("emb", rules.get(0).getAsJsonObject().get("embeddingLLMId").getAsString());
        assertEquals("vlm", rules.get(2).getAsJsonObject().get("vlmId").getAsString());
        // "gpt" is no embedding LLM, and without a VLM images are skipped
        rules = JSON.parse(call("GET", NLP + "get-default-embed-documents-rules", "bob", "projectKey", "P",
                "extractionMode", "TEXT", "embeddingLLMId", "gpt").body(), JsonArray.class);
        // In TEXT mode, gpt lacks TEXT_EMBEDDING_EXTRACTION and is dropped from the first rule. No
        // defaultVlmId is given, so the third rule is SKIP.
        assertEquals(List.of("EXTRACT_TEXT", "EXTRACT_TEXT", "SKIP"), field(rules, "action"));
        assertFalse(rules.get(0).getAsJsonObject().has("embeddingLLMId"));
    }

    /**
     * Reads one string field from each object of the array, in order. It throws if an element is
     * not an object or lacks the field.
     */
    static List<String> field(JsonArray a, String name) {
        return a.asList().stream().map(e -> e.getAsJsonObject().get(name).getAsString()).collect(Collectors.toList());
    }

    @Test
    void n4DefaultSettingsKeepOnlyAnUsableVLM() throws Exception {
        // The settings file is rewritten while the server runs, and the next call is expected to
        // return the new value.
        write("config/general-settings.json", "{generativeAISettings:{embedDocumentsRecipeSettings:{defaultVLMId:'vlm'}}}");
        HttpResponse<String> r = call("GET", NLP + "get-default-embed-documents-settings", "bob", "projectKey", "P");
        assertEquals("vlm", JSON.parse(r.body(), JsonObject.class).get("defaultVLMId").getAsString());
        // emb lacks IMAGE_INPUT, so it is not kept as the default VLM, and the field comes back
        // absent or as JSON null.
        write("config/general-settings.json", "{generativeAISettings:{embedDocumentsRecipeSettings:{defaultVLMId:'emb'}}}");
        JsonElement id = JSON.parse(call("GET", NLP + "get-default-embed-documents-settings", "bob", "projectKey", "P").body(), JsonObject.class).get("defaultVLMId");
        assertTrue(id == null || id.isJsonNull());
    }
}
