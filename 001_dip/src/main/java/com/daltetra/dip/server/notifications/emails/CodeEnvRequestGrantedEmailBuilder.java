/*
 * Builds the email sent once a code env request has been granted. It chooses between two wordings
 * depending on whether the event names a target env. With a target, the subject and title say the
 * request was processed. Without one, they say the requested env was created, and the subject
 * names that env. The link leads to the design page of the env, found by language and name.
 */
package com.daltetra.dip.server.notifications.emails;

import com.daltetra.dip.code.CodeEnvModel;
import com.daltetra.dip.security.model.PublicUser;
import com.daltetra.dip.server.SpringUtils;
import com.daltetra.dip.server.notifications.HrefContext;
import com.daltetra.dip.server.notifications.backend.CodeEnvRequestGrantedEvent;

public class CodeEnvRequestGrantedEmailBuilder extends AbstractCodeEnvRequestEmailBuilder<CodeEnvRequestGrantedEvent> {

    public CodeEnvRequestGrantedEmailBuilder() {
        SpringUtils.getInstance().autowire(this);
    }

    @Override
    String makeSubject(CodeEnvModel.EnvLang envLanguage, PublicUser user, String codeEnvName, String codeEnvTargetName) {
        // The target name comes from getCodeEnvTargetName below, so any non-null target on the
        // event selects the generic "processed" wording.
        if (codeEnvTargetName != null) {
            return "Code env request has been processed";
        }
        return "Code env " + codeEnvName + " has been created";
    }

    @Override
    String makeMainText(CodeEnvModel.EnvLang codeEnvLanguage, PublicUser requesterUser) {
        // No main text is supplied for a granted request; the base builder receives null here.
        return null;
    }

    @Override
    String makeTitle(String codeEnvTargetName) {
        if (codeEnvTargetName != null) {
            return "Your code env request has been processed";
        }
        return "The code env you requested has been created";
    }

    @Override
    String makeRequestUrl(String requestId, String envName, CodeEnvModel.EnvLang codeEnvLanguage, String dssRootUrl) {
        HrefContext href = new HrefContext(dssRootUrl);
        // The link is built from the env's language and name, which together identify its design
        // page.
        return href.designCodeEnv(codeEnvLanguage, envName);
    }

    @Override
    protected String getCodeEnvTargetName(CodeEnvRequestGrantedEvent evt) {
        return evt.getTargetName();
    }
}
