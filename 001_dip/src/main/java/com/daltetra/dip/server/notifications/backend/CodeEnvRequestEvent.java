package com.daltetra.dip.server.notifications.backend;

import com.daltetra.dip.code.CodeEnvModel;

/** A user asked for a new code env. */
public class CodeEnvRequestEvent {
    public String requestId;
    /** Login of the user who asked */
    public String requesterLogin;
    public CodeEnvModel.EnvLang envLang;
    public String envName;
}
