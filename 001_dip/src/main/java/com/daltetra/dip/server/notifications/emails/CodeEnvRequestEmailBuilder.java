/*
 * Builds the notification email for a new code env request by filling in the hooks of the abstract
 * code env email builder. The subject and main text name the requester and the capitalized env
 * language. The title is fixed, and the link points to the request's own page. Because no target
 * env name is ever reported for this event, the base builder always receives null for it.
 */
package com.daltetra.dip.server.notifications.emails;

import com.daltetra.dip.code.CodeEnvModel;
import com.daltetra.dip.security.model.PublicUser;
import com.daltetra.dip.server.SpringUtils;
import com.daltetra.dip.server.notifications.HrefContext;
import com.daltetra.dip.server.notifications.backend.CodeEnvRequestEvent;

public class CodeEnvRequestEmailBuilder extends AbstractCodeEnvRequestEmailBuilder<CodeEnvRequestEvent> {

    public CodeEnvRequestEmailBuilder() {
        // Injects Spring-managed dependencies into this instance as soon as it is constructed.
        SpringUtils.getInstance().autowire(this);
    }

    @Override
    String makeSubject(CodeEnvModel.EnvLang envLanguage, PublicUser user, String objectDisplayName, String codeEnvTargetName) {
        return user.displayName + " requested a new " + capitalizedLanguage(envLanguage) + " code env";
    }

    @Override
    String makeMainText(CodeEnvModel.EnvLang envLanguage, PublicUser requesterUser) {
        return requesterUser.displayName + " requested a new " + capitalizedLanguage(envLanguage)
                + " code env";
    }

    @Override
    String makeTitle(String codeEnvTargetName) {
        return "Code Env Request";
    }

    @Override
    String makeRequestUrl(String requestId, String envName, CodeEnvModel.EnvLang codeEnvLanguage, String dssRootUrl) {
        HrefContext href = new HrefContext(dssRootUrl);
        return href.codeEnvRequest(requestId);
    }

    @Override
    String getCodeEnvTargetName(CodeEnvRequestEvent evt) {
        // A plain request event has no target env, so every caller of this hook gets null.
        return null;
    }

    String capitalizedLanguage(CodeEnvModel.EnvLang envLang) {
        String languageInfo = envLang.getLanguageInfo();
        // Upper-cases only the first character, so "python" becomes "Python". The language info
        // must be non-empty, because substring(0, 1) throws on an empty string.
        return languageInfo.substring(0, 1).toUpperCase() + languageInfo.substring(1);
    }

}
