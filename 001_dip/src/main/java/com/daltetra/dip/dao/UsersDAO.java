package com.daltetra.dip.dao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

import com.daltetra.dip.transactions.TransactionContext;
import com.daltetra.dip.transactions.fs.RelFile;
import com.daltetra.dip.transactions.ifaces.TransactionRef;

/**
 * The users of the instance, kept in {@code config/users.json}. Reads go through the transaction
 * attached to the thread.
 */
@Service
public class UsersDAO {
    public static final RelFile USERS_FILE = RelFile.global("users.json");

    public static class User {
        public String login;
        public String displayName;
        public List<String> groups = new ArrayList<>();
        /** Administrator of the instance */
        public boolean admin;
    }

    public static class UsersFile {
        public List<User> users = new ArrayList<>();
    }

    public List<User> listUsers() throws IOException {
        TransactionRef t = TransactionContext.retrieveRead();
        if (!t.isFile(USERS_FILE)) {
            return new ArrayList<>();
        }
        return t.readObject(USERS_FILE, UsersFile.class).users;
    }

    /** The user with this login, or null. */
    public User getUser(String login) throws IOException {
        for (User u : listUsers()) {
            if (u.login != null && u.login.equals(login)) {
                return u;
            }
        }
        return null;
    }
}
