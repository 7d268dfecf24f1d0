/*
 * Reports license status for the configured licensing mode. SaaS mode fetches the license from a
 * service and caches it for an hour. Connected on-premise mode reads config/license.json and
 * reparses it only when the file's timestamp changes. In connected mode, a background thread
 * started after construction downloads the license again when it is invalid or close to expiry.
 * Refreshes and status reads share one lock and the cachedLicense/cachedTS pair.
 */
package com.daltetra.dip.license;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.server.services.licensing.RemoteLicenseService;
import com.daltetra.dip.server.services.licensing.SAASInstanceService;
import com.daltetra.dip.utils.DKUFileUtils;
import com.daltetra.dip.utils.DKUtils;
import com.daltetra.dip.utils.JSON;
import com.daltetra.dip.utils.Params;

import java.io.File;

import javax.annotation.PostConstruct;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BackendLicenseStatusService extends LocalOnlyBackendLicenseStatusService {

    /**
     * Null until the first load; SaaS mode sets it back to null once the license has expired.
     */
    private License cachedLicense;

    /**
     * Holds the fetch time in SaaS mode, and the modification time of the parsed license file in
     * connected mode.
     */
    private long cachedTS;

    /**
     * One hour: 3600 × 1000 = 3,600,000 ms.
     */
    public static final long SAAS_LICENSE_CACHE_TIME = 3600l * 1000l;

    @Autowired
    private SAASInstanceService saasIService;

    @Autowired
    private RemoteLicenseService remoteLicenseService;

    @PostConstruct
    public void start() {
        logger.debug("Init License service");
        // Only connected on-premise mode starts the refresh loop.
        switch (ApplicationConfigurator.getLicensingMode()) {
            case ON_PREMISE_CONNECTED:
                new ConnectedRefreshThread().start();
                break;
            case NONE:
            case SAAS:
            case ON_PREMISE_DISCONNECTED:
            default:
                // nothing
                break;
        }
        logger.debug("Done init License service");
    }

    class ConnectedRefreshThread extends Thread {
        public void run() {
            while (true) {
                try {
                    LicenseStatusService.LicensingStatus ls = getLicensingStatus();
                    // 15 × 24 × 3600 × 1000 = 1,296,000,000 ms, so a license expiring within 15
                    // days is refreshed early. An expiresOn of zero or less counts as never
                    // expiring.
                    long refreshIfExpiresBefore = System.currentTimeMillis() + 15l * 24l * 3600l * 1000l; // 15 days
                    if (ls.valid && !ls.expired && (ls.expiresOn <= 0l || ls.expiresOn >= refreshIfExpiresBefore)) {
                        // Valid, not yet expired, never expiring OR expiring later than the expiration threshold: we don't need to refresh
                        logger.info("Don't need to refresh the license");
                    } else {
                        logger.info("Need to refresh the license");
                        refreshLicenseNow();
                    }
                } catch (Exception e) {
                    logger.error("Refresh thread error", e);
                }
                DKUtils.unsafeSleep(60000l);
            }
        }
    }

    /**
     * Holds the same lock as getLicensingStatus, so a status read cannot run during a refresh. On
     * success, license.json is rewritten and the status file removed. On failure, the error text
     * goes into that file, and getConnected reports it as refreshStatusMessage.
     */
    protected synchronized void refreshLicenseNow() {
        try {
            License lic = remoteLicenseService.getLicense();
            JSON.prettyToFile(lic, ApplicationConfigurator.getFile("config/license.json"));
            DKUFileUtils.forceDelete(ApplicationConfigurator.getFile("config/license-status.txt"));
        } catch (Exception e) {
            logger.error("Failed to refresh license", e);
            try {
                DKUFileUtils.writeFileUTF8(ApplicationConfigurator.getFile("config/license-status.txt"), "Failed to refresh license : " + e.getMessage());
            } catch (Exception e2) {
                logger.error("And also failed to report it", e2);
            }
        }
    }

    public synchronized LicensingStatus getLicensingStatus() {
        switch(ApplicationConfigurator.getLicensingMode()) {
            case ON_PREMISE_CONNECTED:
                return getConnected();
            case NONE:
                // With licensing disabled, a status request fails with an Error instead of
                // returning a status.
                throw new Error("unreachable");
            case SAAS:
                return getSAAS();
            case ON_PREMISE_DISCONNECTED:
                return getLocalFile();
            default:
                throw new Error();
        }
    }

    private LicensingStatus getSAAS() {
        LicensingStatus ls = new LicensingStatus();

        // Example: a license fetched at t=0 is reused until t=3,600,000 ms and refetched on the
        // first call after that. A failed fetch returns early and leaves the old cache in place.
        if(this.cachedLicense == null || System.currentTimeMillis() - cachedTS > SAAS_LICENSE_CACHE_TIME) {
            logger.info("Need to refresh cached license status");
            try {
                cachedLicense = saasIService.getLicense();
                cachedTS = System.currentTimeMillis();
            } catch (Exception e) {
                logger.error("Failed to get license from SAAS Service", e);
                ls.hasLicense = false;
                ls.invalidMessage = "Failed to retrieve license details. Please contact Examplesoft.";
                return ls;
            }
        }
        try {
            LicenseUtils.verify(cachedLicense);
            ls.valid = true;
        } catch (Exception e) {
            logger.info("Validation failed", e);
            ls.invalidMessage = e.getMessage();
            return ls;
        }

        ls.licenseContent = JSON.deepCopy(cachedLicense.content);
        ls.sublicense = cachedLicense.sublicense;
        if (ls.licenseContent.properties != null) {
            ls.properties = new Params(ls.licenseContent.properties);
        } else {
            ls.properties = new Params();
        }

        checkExpiration(ls);

        if(ls.expired) {
            // Dropping an expired license makes the next call fetch again instead of waiting for
            // the hour to pass.
            cachedLicense = null;
        }

        return ls;

    }

    private LicensingStatus getConnected() {
        LicensingStatus ls = new LicensingStatus();
        File f = new File(ApplicationConfigurator.getBaseFolderF(), "config/license.json");
        // A missing file triggers a synchronous download, and the check below repeats because that
        // download may fail.
        if (!f.isFile()) {
            refreshLicenseNow();
        }

        File statusFile = new File(ApplicationConfigurator.getBaseFolderF(), "config/license-status.txt");
        if (statusFile.exists()) {
            try {
                ls.refreshStatusMessage = DKUFileUtils.readFileToStringUTF8(statusFile);
            } catch (Exception e) {
                logger.error("Failed to read status message", e);
            }
        }

        if(!f.isFile()) {
            ls.invalidMessage = "This Studio does not have a license.";
            return ls;
        }

        long ts = f.lastModified();

        // Comparing modification times means a license.json rewritten by the refresh thread is
        // parsed again on the next call.
        if(ts != this.cachedTS) {
            try {
                this.cachedLicense = JSON.parseFile(f, License.class);
                this.cachedTS = ts;
            } catch (Exception e) {
                logger.warn("Failed to read license file", e);
                ls.invalidMessage = "Failed to parse license file. Please check logs.";
                return ls;
            }
        }

        try {
            LicenseUtils.verify(this.cachedLicense);
            ls.valid = true;
        } catch (Exception e) {
            logger.info("Validation failed", e);
            ls.invalidMessage = e.getMessage();
            return ls;
        }

        ls.licenseContent = JSON.deepCopy(cachedLicense.content);
        ls.sublicense = cachedLicense.sublicense;
        if (ls.licenseContent.properties != null) {
            ls.properties = new Params(ls.licenseContent.properties);
        } else {
            ls.properties = new Params();
        }

        checkExpiration(ls);
        checkNodeLocking(ls);

        return ls;
    }


    private static Logger logger = Logger.getLogger("dku.licensing");

}
