/*
 * API-key client for a Govern node. build reads the Govern settings and runs the integration check
 * before the private constructor is used. Most operations POST a payload to a dss/ endpoint and
 * get back a FutureResponse. waitForFuture then polls futures/<jobId> with exponential back-off
 * until the job has a result or is aborted, and the final response is only logged at debug level.
 * getGovernInstanceStatus and getDSSItemsGovernanceStatus return their response directly, without
 * polling.
 */
package com.daltetra.dip.gh;

import com.daltetra.common.rpc.APIKeyAuthAPIClient;
import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.dao.GeneralSettingsDAO;
import com.daltetra.dip.exceptions.CodedException;
import com.daltetra.dip.futures.FutureResponse;
import com.daltetra.dip.utils.BackOffStrategy;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.JSON;
import com.daltetra.dss_gh.api.models.GovernInstanceStatus;
import com.daltetra.dss_gh.api.models.governance_status.DSSItemGovernanceStatusList;
import com.daltetra.dss_gh.api.models.identifiers.DSSItemIdentifier;
import com.daltetra.dss_gh.api.models.identifiers.DSSItemIdentifierList;
import com.daltetra.dss_gh.api.models.metrics.DSSSavedModelVersionEvaluationMetrics;
import com.daltetra.dss_gh.api.models.sync.DSSDeployerItems;
import com.daltetra.dss_gh.api.models.sync.DSSProject;
import com.daltetra.dss_gh.api.models.sync.DSSProjectList;
import com.google.api.client.util.BackOff;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

public class GovernIntegrationClient extends APIKeyAuthAPIClient {
    /**
     * Endpoints are built by concatenation, so DSS_URL + "status" gives
     * "dip/publicapi/dss/status".
     */
    private static final String BASE_URL = "dip/publicapi/";
    private static final String DSS_URL = BASE_URL + "dss/";
    private static final String FUTURES_URL = BASE_URL + "futures/";

    /**
     * Shared by all calls. waitForFuture builds a fresh BackOff from it for each wait, so delays
     * restart for every future.
     */
    private static final BackOffStrategy BACK_OFF_STRATEGY = BackOffStrategy.expBackOff(1000, 15000, 1.015);

    /**
     * The configuration check runs before construction, so if it throws, no client is created.
     */
    protected static GovernIntegrationClient build() throws CodedException {
        GeneralSettingsDAO.NodeRef governRef = ApplicationConfigurator.getGeneralSettingsUnsafeAutoTXN().governIntegrationSettings.getRef();
        GovernIntegrationService.checkGovernIntegrationIsEnabledAndProperlyConfigured(governRef);
        return new GovernIntegrationClient(governRef);
    }

    protected GovernInstanceStatus getGovernInstanceStatus() throws IOException {
        return get(DSS_URL + "status", GovernInstanceStatus.class);
    }

    protected void projectListDeleteDiff(DSSProjectList dssProjectList)
            throws IOException, InterruptedException {
        // The anonymous TypeToken subclass keeps the generic FutureResponse<Void> type for Gson
        // deserialization.
        FutureResponse<Void> fr = postObject(
                DSS_URL + "project-list/delete-diff",
                new TypeToken<FutureResponse<Void>>() {
                },
                dssProjectList
        );
        // Blocks until the job ends. An aborted future is returned normally, not turned into an
        // exception.
        fr = waitForFuture(fr, new TypeToken<FutureResponse<Void>>() {
        });
        // The guard avoids building pretty-printed JSON when debug logging is off.
        if (logger.isDebugEnabled()) {
            logger.debug("DSS project delete diff completed: " + JSON.pretty(fr));
        }
    }

    /**
     * Same post-then-wait pattern as the other sync calls. Only the endpoint and payload differ.
     */
    protected void projectPartialSync(DSSProject dssProject) throws IOException, InterruptedException {
        FutureResponse<Void> fr = postObject(DSS_URL + "project/partial-sync", new TypeToken<FutureResponse<Void>>() {
        }, dssProject);
        fr = waitForFuture(fr, new TypeToken<FutureResponse<Void>>() {
        });
        if (logger.isDebugEnabled()) {
            logger.debug("DSS partial sync completed: " + JSON.pretty(fr));
        }
    }

    protected void projectFullSync(DSSProject dssProject) throws IOException, InterruptedException {
        FutureResponse<Void> fr = postObject(DSS_URL + "project/full-sync", new TypeToken<FutureResponse<Void>>() {
        }, dssProject);
        fr = waitForFuture(fr, new TypeToken<FutureResponse<Void>>() {
        });
        if (logger.isDebugEnabled()) {
            logger.debug("Project sync completed: " + JSON.pretty(fr));
        }
    }

    /**
     * Deletion also runs as a server-side future and is waited on before returning.
     */
    protected void deleteDSSItem(DSSItemIdentifier dssItemIdentifier) throws IOException, InterruptedException {
        FutureResponse<Void> fr = postObject(
                DSS_URL + "delete",
                new TypeToken<FutureResponse<Void>>() {
                },
                dssItemIdentifier
        );
        fr = waitForFuture(fr, new TypeToken<FutureResponse<Void>>() {
        });
        if (logger.isDebugEnabled()) {
            logger.debug("DSS item deletion completed: " + JSON.pretty(fr));
        }
    }

    protected void modelVersionEvaluationMetricsPartialSync(
            DSSSavedModelVersionEvaluationMetrics dssSavedModelVersionEvaluationMetrics
    ) throws IOException, InterruptedException {
        FutureResponse<Void> fr = postObject(
                DSS_URL + "saved-model-version/evaluation-metrics/partial-sync",
                new TypeToken<FutureResponse<Void>>() {
                },
                dssSavedModelVersionEvaluationMetrics
        );
        fr = waitForFuture(fr, new TypeToken<FutureResponse<Void>>() {
        });
        if (logger.isDebugEnabled()) {
            logger.debug("Deployer sync completed: " + JSON.pretty(fr));
        }
    }

    /**
     * Full deployer sync; deployerPartialSync below posts the same payload type to the
     * partial-sync endpoint.
     */
    protected void deployerSync(DSSDeployerItems dssDeployerItems) throws IOException, InterruptedException {
        FutureResponse<Void> fr = postObject(DSS_URL + "deployer/full-sync", new TypeToken<FutureResponse<Void>>() {
        }, dssDeployerItems);
        fr = waitForFuture(fr, new TypeToken<FutureResponse<Void>>() {
        });
        if (logger.isDebugEnabled()) {
            logger.debug("Deployer sync completed: " + JSON.pretty(fr));
        }
    }

    protected void deployerPartialSync(DSSDeployerItems dssDeployerItems) throws IOException, InterruptedException {
        FutureResponse<Void> fr = postObject(
                DSS_URL + "deployer/partial-sync",
                new TypeToken<FutureResponse<Void>>() {
                },
                dssDeployerItems
        );
        fr = waitForFuture(fr, new TypeToken<FutureResponse<Void>>() {
        });
        if (logger.isDebugEnabled()) {
            logger.debug("Deployer partial sync completed: " + JSON.pretty(fr));
        }
    }

    protected void deleteDeployerItem(DSSItemIdentifier dssItemIdentifier) throws IOException, InterruptedException {
        FutureResponse<Void> fr = postObject(
                DSS_URL + "delete-deployer",
                new TypeToken<FutureResponse<Void>>() {
                },
                dssItemIdentifier
        );
        fr = waitForFuture(fr, new TypeToken<FutureResponse<Void>>() {
        });
        if (logger.isDebugEnabled()) {
            logger.debug("Delete deployer item completed: " + JSON.pretty(fr));
        }
    }

    /**
     * Synchronous call: the response body is deserialized directly into the status list, with no
     * future polling.
     */
    protected DSSItemGovernanceStatusList getDSSItemsGovernanceStatus(DSSItemIdentifierList dssItemIdentifierList) throws IOException {
        return postObject(
            DSS_URL + "governance-status",
            DSSItemGovernanceStatusList.class,
            dssItemIdentifierList
        );
    }

    /**
     * Loops while the response has neither a result nor the aborted flag. Each pass sleeps the
     * next back-off delay and then re-fetches the job. If the first response already has a result,
     * it returns at once with no sleep or request. The loop has no iteration cap, and an
     * InterruptedException from the sleep propagates to the caller.
     */
    protected <T> FutureResponse<T> waitForFuture(FutureResponse<T> fr, TypeToken<FutureResponse<T>> type)
            throws IOException, InterruptedException {
        BackOff backoffStrategy = BACK_OFF_STRATEGY.build();
        while (!fr.hasResult && !fr.aborted) {
            logger.debugV("Wait some more for the instantiation to finish on future '%s'", fr.jobId);
            Thread.sleep(backoffStrategy.nextBackOffMillis());
            // Each poll uses the jobId of the latest response. A jobId "abc" gives
            // "dip/publicapi/futures/abc".
            fr = get(FUTURES_URL + fr.jobId, type);
        }
        return fr;
    }

    /**
     * Private, so instances come only from build, after the configuration check. The node URL, API
     * key and trust-all-certificates flag are passed to the base client.
     */
    private GovernIntegrationClient(GeneralSettingsDAO.NodeRef ref) {
        super(ref.nodeUrl, ref.apiKey, ref.trustAllSSLCertificates);
    }


    private static final DKULogger logger = DKULogger.getLogger("dku.govern.client");
}
