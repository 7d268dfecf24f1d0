package com.daltetra.dip.security.auth;

import jakarta.servlet.http.HttpServletRequest;

/**
 * STAND-IN for the sign-in service (login page, sessions, SSO), which is not rebuilt: the caller of
 * a request is the user whose login the request names in the {@value #USER_HEADER} header. That user
 * must exist in {@code config/users.json}; a request without the header has no user. Being a custom
 * header, it cannot be sent by another site's page, so there is no cookie to protect from XSRF.
 */
public class RequestHeaderSignIn {
    public static final String USER_HEADER = "X-DKU-User";

    /** The login the request names, or null. */
    public static String getLogin(HttpServletRequest req) {
        String login = req.getHeader(USER_HEADER);
        return login == null || login.isBlank() ? null : login.trim();
    }
}
