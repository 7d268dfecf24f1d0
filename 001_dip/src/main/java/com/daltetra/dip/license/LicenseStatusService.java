package com.daltetra.dip.license;

import com.daltetra.dip.utils.Params;
import com.google.gson.JsonObject;

/**
 * The state of the instance's licence.
 */
public interface LicenseStatusService {
    LicensingStatus getLicensingStatus();

    class LicensingStatus {
        /** The licence passed the signature check */
        public boolean valid;
        public boolean expired;
        /** Epoch milliseconds; 0 or less: never expires */
        public long expiresOn;
        /** False only when it is known that there is no licence at all */
        public boolean hasLicense = true;
        public String invalidMessage;
        /** Why the last refresh from the licence server failed, if it did */
        public String refreshStatusMessage;
        public License.Content licenseContent;
        public JsonObject sublicense;
        /** The licence's properties */
        public Params properties;
    }
}
