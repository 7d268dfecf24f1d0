package com.daltetra.dip.license;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.utils.JSON;
import com.daltetra.dip.utils.Params;

/**
 * Licence status from the licence file of the data folder ({@code config/license.json}) only,
 * with the expiry and node-locking checks.
 */
public abstract class LocalOnlyBackendLicenseStatusService implements LicenseStatusService {
    private static final Logger localLogger = Logger.getLogger("dku.licensing");

    /** Settings key of this instance's id, which a node-locked licence must name */
    public static final String INSTANCE_ID_PARAM = "instance.id";

    protected LicensingStatus getLocalFile() {
        LicensingStatus ls = new LicensingStatus();
        File f = ApplicationConfigurator.getFile("config/license.json");
        if (!f.isFile()) {
            ls.hasLicense = false;
            ls.invalidMessage = "This Studio does not have a license.";
            return ls;
        }
        License license;
        try {
            license = JSON.parseFile(f, License.class);
        } catch (Exception e) {
            localLogger.warn("Failed to read license file", e);
            ls.invalidMessage = "Failed to parse license file. Please check logs.";
            return ls;
        }
        try {
            LicenseUtils.verify(license);
            ls.valid = true;
        } catch (Exception e) {
            localLogger.info("Validation failed", e);
            ls.invalidMessage = e.getMessage();
            return ls;
        }
        ls.licenseContent = license.content;
        ls.sublicense = license.sublicense;
        ls.properties = new Params(license.content.properties);
        checkExpiration(ls);
        return ls;
    }

    /** Copies the expiry date; a licence whose date is past is expired. */
    protected void checkExpiration(LicensingStatus ls) {
        ls.expiresOn = ls.licenseContent.expiresOn;
        if (ls.expiresOn > 0 && ls.expiresOn < System.currentTimeMillis()) {
            ls.expired = true;
            ls.invalidMessage = "License has expired";
        }
    }

    /** A licence that names an instance id is valid only on that instance. */
    protected void checkNodeLocking(LicensingStatus ls) {
        String lockedTo = ls.licenseContent.instanceId;
        if (StringUtils.isNotEmpty(lockedTo) && !lockedTo.equals(ApplicationConfigurator.getParams().getParam(INSTANCE_ID_PARAM))) {
            ls.valid = false;
            ls.invalidMessage = "License is locked to another instance";
        }
    }
}
