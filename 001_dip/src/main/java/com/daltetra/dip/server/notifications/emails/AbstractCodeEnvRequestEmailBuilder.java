/*
 * Assembles the four parts of a code env request e-mail. build looks up the requester by login,
 * asks the subclass once for the target name, then feeds the event's fields to the subclass's
 * subject, title, text and URL makers. usersService is injected by Spring, so a builder must be
 * wired before build is called.
 */
package com.daltetra.dip.server.notifications.emails;

import com.daltetra.dip.code.CodeEnvModel;
import com.daltetra.dip.security.model.PublicUser;
import com.daltetra.dip.server.notifications.backend.CodeEnvRequestEvent;
import com.daltetra.dip.server.services.UsersService;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Builds the e-mail sent about a code env request; subclasses choose the wording and the link.
 */
public abstract class AbstractCodeEnvRequestEmailBuilder<E extends CodeEnvRequestEvent> {
    @Autowired
    UsersService usersService;

    public static class CodeEnvRequestEmail {
        public String subject;
        public String title;
        public String mainText;
        public String url;
    }

    public CodeEnvRequestEmail build(E evt, String dssRootUrl) throws IOException {
        PublicUser requester = usersService.getPublicUser(evt.requesterLogin);
        // Computed once and shared by makeSubject and makeTitle, so both name the same target.
        String targetName = getCodeEnvTargetName(evt);
        CodeEnvRequestEmail email = new CodeEnvRequestEmail();
        email.subject = makeSubject(evt.envLang, requester, evt.envName, targetName);
        email.title = makeTitle(targetName);
        email.mainText = makeMainText(evt.envLang, requester);
        email.url = makeRequestUrl(evt.requestId, evt.envName, evt.envLang, dssRootUrl);
        return email;
    }

    /**
     * These abstract methods are package-private, so subclasses must sit in this package.
     */
    abstract String makeSubject(CodeEnvModel.EnvLang envLanguage, PublicUser user, String objectDisplayName, String codeEnvTargetName);

    abstract String makeMainText(CodeEnvModel.EnvLang envLanguage, PublicUser requesterUser);

    abstract String makeTitle(String codeEnvTargetName);

    abstract String makeRequestUrl(String requestId, String envName, CodeEnvModel.EnvLang codeEnvLanguage, String dssRootUrl);

    abstract String getCodeEnvTargetName(E evt);
}
