package com.daltetra.dip.server.services.licensing;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.license.LicenseStatusService;

/**
 * Which licensed features this instance may use, from the licence status.
 */
@Service
public class LicenseEnforcementService {
    @Autowired
    private LicenseStatusService licenseStatusService;

    public static class FeaturesStatus {
        public boolean projectStandardsAllowed;
    }

    /**
     * The features need a valid, unexpired licence. Licensing mode NONE has no licence to read, so
     * nothing is allowed.
     */
    public FeaturesStatus getFeaturesStatus() {
        FeaturesStatus fs = new FeaturesStatus();
        if (ApplicationConfigurator.getLicensingMode() == ApplicationConfigurator.LicensingMode.NONE) {
            return fs;
        }
        LicenseStatusService.LicensingStatus ls = licenseStatusService.getLicensingStatus();
        fs.projectStandardsAllowed = ls.valid && !ls.expired;
        return fs;
    }
}
