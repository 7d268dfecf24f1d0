/*
 * For a handler method carrying AuditedCall, preHandle builds a map from the annotation's
 * alternating keys and templates. It fills each ${name} from the request parameter of that name,
 * adds the caller's login, and logs the map as JSON to dku.audit before the handler runs. It
 * returns true, so it never stops a request.
 */
package com.daltetra.dip.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;

import com.daltetra.dip.security.auth.RequestHeaderSignIn;
import com.daltetra.dip.server.controllers.AuditedCall;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.JSON;

/**
 * Writes an audit entry for each call of a method marked {@link AuditedCall}: its key/value pairs,
 * with {@code ${p}} replaced by the request parameter p, and the caller.
 */
public class AuditInterceptor implements HandlerInterceptor {
    private static final DKULogger logger = DKULogger.getLogger("dku.audit");
    /**
     * Captures the text between ${ and }; an empty name is allowed.
     */
    private static final Pattern PARAM = Pattern.compile("\\$\\{([^}]*)\\}");

    @Override
    public boolean preHandle(HttpServletRequest req, HttpServletResponse resp, Object handler) {
        if (handler instanceof HandlerMethod hm) {
            AuditedCall audited = hm.getMethodAnnotation(AuditedCall.class);
            if (audited != null) {
                logger.info(JSON.json(entry(audited.value(), req)));
            }
        }
        return true;
    }

    static Map<String, String> entry(String[] keyValues, HttpServletRequest req) {
        Map<String, String> entry = new LinkedHashMap<>();
        // Reads pairs of key and template. A trailing odd element has no template and is skipped,
        // e.g. {"a","x","b"} yields only a.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Matcher m = PARAM.matcher(keyValues[i + 1]);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                String value = req.getParameter(m.group(1));
                // A missing parameter becomes empty text, and quoteReplacement keeps $ and
                // backslash literal. The template "project ${key}" with key=P1 gives "project P1".
                m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value));
            }
            m.appendTail(sb);
            entry.put(keyValues[i], sb.toString());
        }
        // Put last, so it replaces any annotation key named authUser. It is null when the request
        // names no user.
        entry.put("authUser", RequestHeaderSignIn.getLogin(req));
        return entry;
    }
}
