package com.daltetra.dip.connections;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.dao.UsersDAO;
import com.daltetra.dip.exceptions.DKUSecurityException;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.transactions.ConfigTransaction;
import com.daltetra.dip.transactions.ifaces.Transaction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A connection defined in the settings, by its name. */
public class DSSConnection {
    public String name;
    public String type;
    /** "ALL", or "ALLOWED": only administrators and the members of allowedGroups */
    public String usableBy = "ALL";
    public List<String> allowedGroups = new ArrayList<>();

    /** Whether the user may use this connection without further grants. */
    public boolean isFreelyUsableBy(AuthCtx authCtx) throws IOException {
        if (!"ALLOWED".equals(usableBy) || authCtx.isInternalAdmin()) {
            return true;
        }
        try (Transaction t = ConfigTransaction.retrieveOrBeginRead(ApplicationConfigurator.getFile("config"), "connections")) {
            UsersDAO.User user = new UsersDAO().getUser(authCtx.getDSSUser());
            return user != null && (user.admin || user.groups.stream().anyMatch(allowedGroups::contains));
        }
    }

    /** DKUSecurityException when the user may not use this connection. */
    public void checkFreelyUsableBy(AuthCtx authCtx) throws IOException, DKUSecurityException {
        if (!isFreelyUsableBy(authCtx)) {
            throw new DKUSecurityException("User " + authCtx + " is not allowed to use connection " + name);
        }
    }
}
