package com.daltetra.dip.server.notifications.backend;

/** An administrator processed a code env request; the target, when set, is what the env was made for. */
public class CodeEnvRequestGrantedEvent extends CodeEnvRequestEvent {
    public String targetName;

    public String getTargetName() {
        return targetName;
    }
}
