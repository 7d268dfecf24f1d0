/*
 * Asks the configured LLM host over HTTP which models suit a usage purpose and wraps each one as a
 * displayable LLM reference. The GET goes to the host's models endpoint with the purpose as query
 * parameter; the JSON reply is read into the private HostModels and HostModel shapes, then mapped
 * one model to one entry.
 */
package com.daltetra.dip.llm;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.connections.AbstractLLMConnection;
import com.daltetra.dip.llm.langchain.PythonLLMServerKernelPool;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.utils.JSON;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * The LLMs a user may use in a project for a purpose: those the LLM host (setting
 * {@value PythonLLMServerKernelPool#SERVER_URL_PARAM}) offers for it; none when no host is set.
 * The caller checks the user's rights on the project.
 */
@Service
public class PretrainedModelsService {
    public static class AvailableLLMs {
        public List<EnrichedLLMStructuredRef> identifiers = new ArrayList<>();
    }

    /**
     * Mirrors the host's reply, a "models" array of objects with "id" and "friendlyName";
     * JSON.parse fills these fields by name.
     */
    private static class HostModels {
        List<HostModel> models = new ArrayList<>();
    }

    private static class HostModel {
        String id;
        String friendlyName;
    }

    public AvailableLLMs listAvailableLLMs(AuthCtx authCtx, String projectKey, AbstractLLMConnection.LLMUsagePurpose purpose) throws IOException {
        AvailableLLMs ret = new AvailableLLMs();
        String url = ApplicationConfigurator.getParams().getParam(PythonLLMServerKernelPool.SERVER_URL_PARAM);
        // An unset or blank setting yields an empty list without any request.
        if (url == null || url.isBlank()) {
            return ret;
        }
        // The enum name, e.g. a purpose named GENERIC_COMPLETION, is URL-encoded into the query;
        // the request gives up after 30 seconds.
        HttpRequest req = HttpRequest.newBuilder(URI.create(PythonLLMServerKernelPool.getServerUrl() + "/models?purpose="
                        + URLEncoder.encode(purpose.name(), StandardCharsets.UTF_8)))
                .timeout(Duration.ofSeconds(30)).GET().build();
        for (HostModel m : JSON.parse(PythonLLMServerKernelPool.send(req), HostModels.class).models) {
            // Each entry has type "LLM" and null connection and icon, with the host id used both
            // in the ref and as the shown id.
            ret.identifiers.add(new EnrichedLLMStructuredRef(LLMStructuredRef.forLLM(m.id), m.id, m.friendlyName, LLMStructuredRef.LLMType.LLM.name(), null, null));
        }
        return ret;
    }
}
