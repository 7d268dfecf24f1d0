package com.daltetra.dip.security.model;

/**
 * What any user may see of another user.
 */
public class PublicUser {
    public String login;
    public String displayName;

    public PublicUser(String login, String displayName) {
        this.login = login;
        this.displayName = displayName;
    }
}
