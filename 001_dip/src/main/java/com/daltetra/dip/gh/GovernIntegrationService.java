/*
 * Defines one coded error and raises it when the Govern node reference is null, has a blank URL or
 * has a blank API key, checked in that order.
 */
package com.daltetra.dip.gh;

import com.daltetra.dip.coremodel.InfoMessage;
import com.daltetra.dip.dao.GeneralSettingsDAO;
import com.daltetra.dip.exceptions.CodedException;

import org.apache.commons.lang.StringUtils;

/**
 * The integration with a Govern node; here only the check that the integration can be used.
 */
public class GovernIntegrationService {
    enum GovernCodes implements InfoMessage.MessageCode {
        /**
         * The ADMIN_TROUBLESHOOTING category marks this error as one for an administrator to fix.
         */
        ERR_GOVERN_INTEGRATION_NOT_CONFIGURED("Govern integration is not configured", InfoMessage.FixabilityCategory.ADMIN_TROUBLESHOOTING);

        private final String title;
        private final InfoMessage.FixabilityCategory fixability;

        GovernCodes(String title, InfoMessage.FixabilityCategory fixability) {
            this.title = title;
            this.fixability = fixability;
        }

        @Override
        public String getCode() {
            // The code string is the constant's name, "ERR_GOVERN_INTEGRATION_NOT_CONFIGURED".
            return name();
        }

        @Override
        public String getCodeTitle() {
            return title;
        }

        @Override
        public InfoMessage.FixabilityCategory getFixability() {
            return fixability;
        }
    }

    /** Throws unless the settings name the Govern node and the key to call it with. */
    public static void checkGovernIntegrationIsEnabledAndProperlyConfigured(GeneralSettingsDAO.NodeRef ref) throws CodedException {
        // isBlank treats null, the empty string and whitespace alone as unset, so a URL of "  "
        // fails like a missing one.
        if (ref == null || StringUtils.isBlank(ref.nodeUrl)) {
            throw new CodedException(GovernCodes.ERR_GOVERN_INTEGRATION_NOT_CONFIGURED, "Govern node URL is not set");
        }
        // Both failures share the same code; only the message tells which setting is missing.
        if (StringUtils.isBlank(ref.apiKey)) {
            throw new CodedException(GovernCodes.ERR_GOVERN_INTEGRATION_NOT_CONFIGURED, "Govern API key is not set");
        }
    }
}
