package com.daltetra.dip.security.tickets;

import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.util.SecretKeyGenerator;

import org.springframework.stereotype.Service;

/**
 * Tickets given to child processes: a secret standing for the user who started them, within a project.
 */
@Service
public class APITicketService {
    public static class Ticket {
        private final String secret;
        private final AuthCtx originalUser;
        private final String projectKey;

        private Ticket(String secret, AuthCtx originalUser, String projectKey) {
            this.secret = secret;
            this.originalUser = originalUser;
            this.projectKey = projectKey;
        }

        public String getSecret() {
            return secret;
        }

        /** The user the ticket stands for */
        public AuthCtx getOriginalUser() {
            return originalUser;
        }
    }

    public Ticket createProjectTicket(AuthCtx user, String projectKey) {
        return new Ticket(SecretKeyGenerator.generate(24), user, projectKey);
    }
}
