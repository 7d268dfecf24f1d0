package com.daltetra.dip.security.auth;

import java.io.IOException;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.daltetra.dip.dao.UsersDAO;
import com.daltetra.dip.exceptions.DKUSecurityException;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.security.DSSAuthCtx;
import com.daltetra.dip.security.PermissionsService;
import com.daltetra.dip.server.services.TransactionService;
import com.daltetra.dip.transactions.ifaces.Transaction;

/**
 * The user behind a request of the UI, identified by the sign-in ({@link RequestHeaderSignIn}).
 */
@Service
public class UIAuthService {
    @Autowired
    private UsersDAO usersDAO;

    @Autowired
    private PermissionsService permissionsService;

    @Autowired
    private TransactionService transactionService;

    /**
     * The user behind the request, who must be a user of the instance. The sign-in stand-in has no
     * session cookie, hence nothing for an XSRF check to protect: this is the same as
     * {@link #getMandatoryUserNoXSRF}.
     */
    public AuthCtx getMandatoryUser(HttpServletRequest req) throws IOException, DKUSecurityException {
        return getMandatoryUserNoXSRF(req);
    }

    public AuthCtx getMandatoryUserNoXSRF(HttpServletRequest req) throws IOException, DKUSecurityException {
        String login = RequestHeaderSignIn.getLogin(req);
        if (login == null) {
            throw new DKUSecurityException("Not logged in");
        }
        try (Transaction t = transactionService.retrieveOrBeginRead()) {
            if (usersDAO.getUser(login) == null) {
                throw new DKUSecurityException("Unknown user: " + login);
            }
        }
        return DSSAuthCtx.forUser(login);
    }

    public void failIfNotAdmin(HttpServletRequest req) throws IOException, DKUSecurityException {
        AuthCtx auth = getMandatoryUser(req);
        try (Transaction t = transactionService.retrieveOrBeginRead()) {
            if (!permissionsService.isAdmin(auth)) {
                throw new DKUSecurityException("Action forbidden: " + auth + " is not an administrator");
            }
        }
    }
}
