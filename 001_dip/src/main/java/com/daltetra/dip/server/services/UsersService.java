/*
 * Looks up a user by login and returns only the publicly visible part (login and display name),
 * reading inside the thread's current transaction or a new read one; a missing user becomes an
 * IOException.
 */
package com.daltetra.dip.server.services;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.daltetra.dip.dao.UsersDAO;
import com.daltetra.dip.security.model.PublicUser;
import com.daltetra.dip.transactions.ifaces.Transaction;

@Service
public class UsersService {
    @Autowired
    private UsersDAO usersDAO;

    @Autowired
    private TransactionService transactionService;

    /** What anyone may see of the user; an IOException when there is no such user. */
    public PublicUser getPublicUser(String login) throws IOException {
        // Reuses a transaction already attached to the thread when there is one, so the lookup can
        // run inside a caller's transaction.
        try (Transaction t = transactionService.retrieveOrBeginRead()) {
            UsersDAO.User user = usersDAO.getUser(login);
            if (user == null) {
                throw new IOException("User does not exist: " + login);
            }
            // Only the login and display name are copied out; no other field of the stored user
            // leaves this method.
            return new PublicUser(user.login, user.displayName);
        }
    }
}
