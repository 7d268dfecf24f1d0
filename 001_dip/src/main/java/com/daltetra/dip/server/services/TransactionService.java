package com.daltetra.dip.server.services;

import java.io.File;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.security.auth.RequestHeaderSignIn;
import com.daltetra.dip.transactions.ConfigTransaction;
import com.daltetra.dip.transactions.ifaces.RWTransaction;
import com.daltetra.dip.transactions.ifaces.Transaction;

/**
 * Begins the transactions over the configuration folder of the data folder ({@code config/}).
 */
@Service
public class TransactionService {
    private static File configFolder() {
        return ApplicationConfigurator.getFile("config");
    }

    public Transaction beginRead() {
        return ConfigTransaction.begin(configFolder(), false, "reader");
    }

    /** The transaction already attached to the thread if any, else a new read transaction. */
    public Transaction retrieveOrBeginRead() {
        return ConfigTransaction.retrieveOrBeginRead(configFolder(), "reader");
    }

    /** A read-write transaction whose commits are recorded under the request's user. */
    public RWTransaction beginWriteForUI(HttpServletRequest req) {
        String login = RequestHeaderSignIn.getLogin(req);
        return ConfigTransaction.begin(configFolder(), true, login == null ? "anonymous" : login);
    }

    public RWTransaction beginWriteAsLoggedInUser(AuthCtx auth) {
        return ConfigTransaction.begin(configFolder(), true, auth.getAssociatedDSSUserOrIdentifier());
    }
}
