/*
 * Keeps the stored project standards configuration (checks, custom scopes, a default scope and
 * general parameters) and runs its checks against a throwaway copy of a project. Every editor
 * reads the configuration with get(), replaces one part of it and writes it back through save(),
 * which needs an attached read-write transaction and a license that allows project standards. A
 * run is a future: it resolves check ids (from the project's fitting scope when none are given),
 * builds per-plugin run requests, bundles or copies the project into a work folder, creates and
 * activates a temporary project from that bundle, then executes each check through the kernel pool
 * and gathers the results into a report. While a run is active, a static map links the temporary
 * project key to the source key so getOriginalProjectKey can translate it. Only scope-based runs
 * that were not started from an existing bundle have their report written as the project's last
 * report.
 */
package com.daltetra.dip.projectstandards;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.DKUApp;
import com.daltetra.dip.DSSTempUtils;
import com.daltetra.dip.cluster.Cluster;
import com.daltetra.dip.cluster.ClusterSelector;
import com.daltetra.dip.cluster.ClusterSettings;
import com.daltetra.dip.containers.exec.ContainerExecConfigSelector;
import com.daltetra.dip.containers.exec.ContainerExecSelection;
import com.daltetra.dip.coremodel.SerializedProject;
import com.daltetra.dip.custom.PluginSettingsResolver;
import com.daltetra.dip.dao.GeneralSettingsDAO;
import com.daltetra.dip.dao.ProjectStandardsConfigurationDAO;
import com.daltetra.dip.exceptions.DKUSecurityException;
import com.daltetra.dip.futures.FuturePayload;
import com.daltetra.dip.futures.FutureProgress;
import com.daltetra.dip.futures.FutureProgressState;
import com.daltetra.dip.futures.FutureResponse;
import com.daltetra.dip.futures.FutureService;
import com.daltetra.dip.futures.SimpleFutureThread;
import com.daltetra.dip.license.LicenseRestrictionException;
import com.daltetra.dip.plugins.PluginConfigUtils;
import com.daltetra.dip.plugins.model.PluginSettings;
import com.daltetra.dip.projects.importexport.AbstractBundleService;
import com.daltetra.dip.projects.importexport.AutomationBundlesService;
import com.daltetra.dip.projects.importexport.DesignBundlesService;
import com.daltetra.dip.projects.importexport.ExportedProject;
import com.daltetra.dip.projects.importexport.ProjectBundleExporter;
import com.daltetra.dip.projects.importexport.model.BundleContainerSettings;
import com.daltetra.dip.projects.importexport.model.BundleExporterSettings;
import com.daltetra.dip.projectstandards.component.LoadedPythonPluginProjectStandardsCheckSpec;
import com.daltetra.dip.projectstandards.component.PythonPluginProjectStandardsService;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.security.DSSAuthCtx;
import com.daltetra.dip.server.SpringUtils;
import com.daltetra.dip.server.controllers.NotFoundException;
import com.daltetra.dip.server.notifications.backend.TaggableObjectChangedEvent;
import com.daltetra.dip.server.services.ProjectFoldersService;
import com.daltetra.dip.server.services.ProjectsService;
import com.daltetra.dip.server.services.TransactionService;
import com.daltetra.dip.server.services.UsersService;
import com.daltetra.dip.server.services.licensing.LicenseEnforcementService;
import com.daltetra.dip.transactions.TransactionContext;
import com.daltetra.dip.transactions.ifaces.RWTransaction;
import com.daltetra.dip.transactions.ifaces.Transaction;
import com.daltetra.dip.util.AutoDelete;
import com.daltetra.dip.util.SecretKeyGenerator;
import com.daltetra.dip.utils.DKUFileUtils;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.DKUtils;
import com.daltetra.dip.utils.ErrorContext;
import com.daltetra.dip.utils.JSON;
import com.daltetra.dip.utils.SmartLogTail;
import com.daltetra.dip.utils.StringTransmogrifier;
import com.daltetra.dip.utils.ZipUtils;
import com.daltetra.dss.shadelib.org.apache.commons.io.FileUtils;
import com.google.common.base.Preconditions;
import com.google.common.base.Stopwatch;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProjectStandardsService {
    private static final DKULogger logger = DKULogger.getLogger("dku.projectStandards.service");

    /**
     * Bundle id given to the export made when a run starts without an existing bundle archive.
     */
    private static final String GENERATED_BUNDLE_ID = "__project_standards__";

    /**
     * Key of the instance parameter that caps the configured per-check execution timeout; when it
     * is not set, run_NT falls back to DEFAULT_MAX_EXECUTION_TIMEOUT_MINUTES.
     */
    public static final String MAX_EXECUTION_TIMEOUT_MINUTES_CONFIG_KEY = "dku.projectstandards.maxExecutionTimeoutMinutes";
    public static final int DEFAULT_MAX_EXECUTION_TIMEOUT_MINUTES = 120;

    private final TransactionService transactionService;
    private final ProjectStandardsConfigurationDAO projectStandardsConfigurationDAO;
    private final ProjectsService projectsService;
    private final ProjectFoldersService projectFoldersService;
    private final FutureService futureService;
    private final PythonPluginProjectStandardsService pythonPluginProjectStandardsService;
    /**
     * Executes one check request at a time with a timeout; see executeCheck for how its outcomes
     * are mapped.
     */
    private final ProjectStandardsKernelPool kernelPool;
    private final LicenseEnforcementService licenseEnforcementService;
    private final UsersService usersService;

    // Mapping between the temporary project key used to run the standards and the original project key which is being inspected
    private static final ConcurrentHashMap<String, String> temporaryToOriginalProjectKeyMapping = new ConcurrentHashMap<>();

    @Autowired
    public ProjectStandardsService(
            TransactionService transactionService,
            ProjectStandardsConfigurationDAO projectStandardsConfigurationDAO,
            ProjectsService projectsService,
            ProjectFoldersService projectFoldersService,
            FutureService futureService,
            PythonPluginProjectStandardsService pythonPluginProjectStandardsService,
            ProjectStandardsKernelPool kernelPool,
            LicenseEnforcementService licenseEnforcementService,
            UsersService usersService) {
        this.transactionService = transactionService;
        this.projectStandardsConfigurationDAO = projectStandardsConfigurationDAO;
        this.projectsService = projectsService;
        this.projectFoldersService = projectFoldersService;
        this.futureService = futureService;
        this.pythonPluginProjectStandardsService = pythonPluginProjectStandardsService;
        this.kernelPool = kernelPool;
        this.licenseEnforcementService = licenseEnforcementService;
        this.usersService = usersService;
    }

    /**
     * Builds one info entry per registered check spec, in the order the registry's getAllMeta
     * returns them; createChecks walks this list to turn element types into new checks.
     */
    public List<ProjectStandardsCheckSpecInfo> listSpecsInfo() {
        List<ProjectStandardsCheckSpecInfo> projectStandardsCheckSpecInfos = Lists.newArrayList();
        for (ProjectStandardsCheckSpecMeta meta : ProjectStandardsConfigurableCheckRegistry.getAllMeta()) {
            projectStandardsCheckSpecInfos.add(meta.getSpecInfo());
        }
        return projectStandardsCheckSpecInfos;
    }

    /**
     * Reads the configuration inside a read transaction, joining the caller's transaction when one
     * is present; the editors below change this object and hand it to save.
     */
    private ProjectStandardsConfiguration get() throws IOException {
        try (Transaction ignored = transactionService.retrieveOrBeginRead()) {
            return this.projectStandardsConfigurationDAO.read();
        }
    }

    /**
     * Same transaction handling as get(), but reads through the DAO's getUnsafe; every public
     * getter ending in Unsafe and the whole run path read the configuration through here.
     */
    private ProjectStandardsConfiguration getUnsafe() throws IOException {
        try (Transaction ignored = transactionService.retrieveOrBeginRead()) {
            return this.projectStandardsConfigurationDAO.getUnsafe();
        }
    }

    public List<ProjectStandardsCheck> getBundleChecksUnsafe() throws IOException {
        return getUnsafe().bundleChecks;
    }

    /**
     * Replaces the stored check whose id equals bundleCheck.id with the given object, keeps its
     * position in the list and stamps lastModified with the current epoch milliseconds; an unknown
     * id throws NotFoundException before anything is saved.
     */
    public void updateBundleCheck(ProjectStandardsCheck bundleCheck, boolean validate) throws IOException, LicenseRestrictionException {
        ProjectStandardsConfiguration projectStandardsConfiguration = get();

        // Work on a copy and assign it back afterwards, as the other list-editing methods below
        // also do, so the list obtained from the read is never changed in place.
        List<ProjectStandardsCheck> allChecks = new ArrayList<>(projectStandardsConfiguration.bundleChecks);

        int index = Iterables.indexOf(allChecks, c -> c.id.equals(bundleCheck.id));
        if (index == -1) {
            throw new NotFoundException(String.format("Bundle check '%s' not found", bundleCheck.id));
        }
        // Removing and then inserting at the same index keeps the check in its place; for example,
        // updating the second of three checks leaves it second.
        allChecks.remove(index);
        bundleCheck.lastModified = Instant.now().toEpochMilli();
        allChecks.add(index, bundleCheck);

        projectStandardsConfiguration.bundleChecks = allChecks;

        save(projectStandardsConfiguration, validate);
    }

    public List<ProjectStandardsCustomScope> getBundleScopesUnsafe() throws IOException {
        return getUnsafe().bundleScopes;
    }

    public ProjectStandardsDefaultScope getDefaultBundleScopeUnsafe() throws IOException {
        return getUnsafe().defaultBundleScope;
    }

    public List<ProjectStandardsScope> getAllBundleScopesIncludingDefaultUnsafe() throws IOException {
        return getUnsafe().getAllBundleScopesIncludingDefault();
    }

    public ProjectStandardsGeneralParameters getGeneralParametersUnsafe() throws IOException {
        return getUnsafe().generalParameters;
    }

    /**
     * Replaces the general parameters as a whole and always saves with validation turned off.
     */
    public void setGeneralParameters(ProjectStandardsGeneralParameters generalParameters) throws IOException, LicenseRestrictionException {
        ProjectStandardsConfiguration projectStandardsConfiguration = get();
        projectStandardsConfiguration.generalParameters = generalParameters;
        save(projectStandardsConfiguration, false);
    }

    /**
     * Forces the default scope's name and description before storing it, so any values the caller
     * sent for those two fields are overwritten.
     */
    public void setDefaultBundleScope(ProjectStandardsDefaultScope defaultBundleScope, boolean validate) throws IOException, LicenseRestrictionException {
        defaultBundleScope.name = "Default";
        defaultBundleScope.description =
                "Project Standards will only run these checks if the project matches no other scope.";

        ProjectStandardsConfiguration projectStandardsConfiguration = get();
        projectStandardsConfiguration.defaultBundleScope = defaultBundleScope;

        save(projectStandardsConfiguration, validate);
    }

    /**
     * Looks up a custom scope by exact name. Only bundleScopes is scanned, so the default scope is
     * never returned here, and a missing name raises NotFoundException.
     */
    public ProjectStandardsCustomScope getBundleScopeUnsafe(String scopeName) throws IOException {
        ProjectStandardsConfiguration projectStandardsConfiguration = getUnsafe();
        return projectStandardsConfiguration.bundleScopes.stream()
                .filter(s -> Objects.equals(s.name, scopeName))
                .findFirst()
                .orElseThrow(() -> new NotFoundException(String.format("Bundle scope '%s' not found", scopeName)));
    }

    /**
     * Returns the first check whose id equals checkId, or throws NotFoundException.
     */
    public ProjectStandardsCheck getBundleCheckUnsafe(String checkId) throws IOException {
        ProjectStandardsConfiguration projectStandardsConfiguration = getUnsafe();
        return projectStandardsConfiguration.bundleChecks.stream()
                .filter(s -> Objects.equals(s.id, checkId))
                .findFirst()
                .orElseThrow(() -> new NotFoundException(String.format("Bundle check '%s' not found", checkId)));
    }

    /**
     * Appends a custom scope at the end of the list, so it comes last in the order that
     * reorderBundleScope edits. The name is checked first and then compared against every scope
     * from getAllBundleScopesIncludingDefault; a clash throws the error built by ErrorContext.iaef
     * and nothing is saved.
     */
    public void createBundleScope(ProjectStandardsCustomScope newScope, boolean validate) throws IOException, LicenseRestrictionException {
        checkNameValidity(newScope.name);

        ProjectStandardsConfiguration projectStandardsConfiguration = get();

        if (projectStandardsConfiguration.getAllBundleScopesIncludingDefault().stream()
                .anyMatch(s -> Objects.equals(s.name, newScope.name))) {
            throw ErrorContext.iaef("A scope named %s already exists", newScope.name);
        }

        List<ProjectStandardsCustomScope> allScopes = new ArrayList<>(projectStandardsConfiguration.bundleScopes);

        allScopes.add(newScope);

        projectStandardsConfiguration.bundleScopes = allScopes;

        save(projectStandardsConfiguration, validate);
    }

    /**
     * The blank test runs first so an empty or whitespace-only name gets its own message. The
     * pattern then accepts only ASCII letters, digits, underscores and hyphens: "team_A-1" passes,
     * while "team A" or "équipe" fail.
     */
    private void checkNameValidity(String scopeName) throws IllegalArgumentException {
        if (StringUtils.isBlank(scopeName)) {
            throw ErrorContext.iae("Scope name cannot be empty");
        }

        if (!scopeName.matches("^[a-zA-Z0-9_-]+$")) {
            throw ErrorContext.iaef("Scope name is invalid: %s", scopeName);
        }
    }

    /**
     * Moves a custom scope to a new position. The scope is removed first, so index counts
     * positions in the shorter list: with scopes [a, b, c], moving a to 2 yields [b, c, a]. An
     * index below 0 or above the original size minus one makes List.add throw
     * IndexOutOfBoundsException, and nothing is saved.
     */
    public void reorderBundleScope(String scopeName, int index, boolean validate) throws IOException, LicenseRestrictionException {
        ProjectStandardsConfiguration projectStandardsConfiguration = get();

        List<ProjectStandardsCustomScope> allScopes = new ArrayList<>(projectStandardsConfiguration.bundleScopes);

        ProjectStandardsCustomScope scope = allScopes.stream()
                .filter(s -> Objects.equals(s.name, scopeName))
                .findFirst()
                .orElseThrow(() -> new NotFoundException(String.format("Bundle scope '%s' not found", scopeName)));
        allScopes.remove(scope);
        allScopes.add(index, scope);
        projectStandardsConfiguration.bundleScopes = allScopes;
        save(projectStandardsConfiguration, validate);
    }


    /**
     * Puts newScope in place of the custom scope with the same name, at the same position. The
     * name is the lookup key, so this method cannot rename a scope, and name validity is not
     * rechecked here.
     */
    public void updateBundleScope(ProjectStandardsCustomScope newScope, boolean validate) throws IOException, LicenseRestrictionException {
        ProjectStandardsConfiguration projectStandardsConfiguration = get();

        List<ProjectStandardsCustomScope> allScopes = new ArrayList<>(projectStandardsConfiguration.bundleScopes);

        int index = Iterables.indexOf(allScopes, s -> Objects.equals(s.name, newScope.name));
        if (index == -1) {
            throw new NotFoundException(String.format("Bundle scope '%s' not found", newScope.name));
        }

        allScopes.remove(index);

        allScopes.add(index, newScope);

        projectStandardsConfiguration.bundleScopes = allScopes;

        save(projectStandardsConfiguration, validate);
    }

    /**
     * Removes every check whose id equals checkId, and throws NotFoundException when none matched.
     */
    public void deleteBundleCheck(String checkId, boolean validate) throws IOException, LicenseRestrictionException {
        ProjectStandardsConfiguration projectStandardsConfiguration = get();

        List<ProjectStandardsCheck> allChecks = new ArrayList<>(projectStandardsConfiguration.bundleChecks);

        boolean removed = allChecks.removeIf(s -> Objects.equals(s.id, checkId));

        if (!removed) {
            throw new NotFoundException(String.format("Bundle check '%s' not found", checkId));
        }

        projectStandardsConfiguration.bundleChecks = allChecks;

        save(projectStandardsConfiguration, validate);
    }

    /**
     * Deletes a set of checks all or nothing: if fewer checks were removed than ids were
     * requested, it reports the requested ids that are absent from the stored list and saves
     * nothing.
     */
    public void deleteBundleChecks(Set<String> checkIds, boolean validate) throws IOException, LicenseRestrictionException {
        ProjectStandardsConfiguration projectStandardsConfiguration = get();

        List<ProjectStandardsCheck> allChecks = new ArrayList<>(projectStandardsConfiguration.bundleChecks);

        int originalSize = allChecks.size();
        allChecks.removeIf(s -> checkIds.contains(s.id));

        int removedCount = originalSize - allChecks.size();
        // Example: ids {a, b, x} against stored checks a, b and c remove two checks, 2 != 3, so
        // the error lists [x].
        if (removedCount != checkIds.size()) {
            Set<String> existingIds = projectStandardsConfiguration.bundleChecks.stream().map(c -> c.id).collect(Collectors.toSet());
            List<String> notFound = checkIds.stream().filter(id -> !existingIds.contains(id)).toList();
            throw new NotFoundException(String.format("Bundle check(s) not found: %s", notFound));
        }

        projectStandardsConfiguration.bundleChecks = allChecks;

        save(projectStandardsConfiguration, validate);
    }

    public void deleteBundleScope(String scopeName, boolean validate) throws IOException, LicenseRestrictionException {
        ProjectStandardsConfiguration projectStandardsConfiguration = get();

        List<ProjectStandardsCustomScope> allScopes = new ArrayList<>(projectStandardsConfiguration.bundleScopes);

        boolean removed = allScopes.removeIf(s -> Objects.equals(s.name, scopeName));

        if (!removed) {
            throw new NotFoundException(String.format("Bundle scope '%s' not found", scopeName));
        }

        projectStandardsConfiguration.bundleScopes = allScopes;

        save(projectStandardsConfiguration, validate);
    }

    /**
     * Creates one check per known spec whose element type is listed, appends the new checks after
     * the existing ones, saves, and returns only the new checks.
     */
    public List<ProjectStandardsCheck> importChecksFromCheckSpecs(List<String> checkSpecElementTypes, boolean validate) throws IOException, LicenseRestrictionException {
        List<ProjectStandardsCheck> newChecks = createChecks(checkSpecElementTypes);

        ProjectStandardsConfiguration projectStandardsConfiguration = get();

        List<ProjectStandardsCheck> allChecks = new ArrayList<>(projectStandardsConfiguration.bundleChecks);
        allChecks.addAll(newChecks);

        projectStandardsConfiguration.bundleChecks = allChecks;

        save(projectStandardsConfiguration, validate);

        return newChecks;
    }

    /**
     * Walks the registered specs rather than the requested list. Results therefore follow registry
     * order, element types with no spec are skipped without error, and a type listed twice still
     * yields one check. Each new check gets default parameter values from its plugin descriptor
     * and its own copy of the spec's tags.
     */
    private List<ProjectStandardsCheck> createChecks(List<String> checkSpecElementTypes) throws IOException {
        List<ProjectStandardsCheck> existingChecks = new ArrayList<>(get().bundleChecks);
        List<ProjectStandardsCheck> newChecks = new ArrayList<>();
        for (ProjectStandardsCheckSpecInfo spec : listSpecsInfo()) {
            if (checkSpecElementTypes.contains(spec.elementType)) {
                String id = generateNewId(spec, existingChecks);

                JsonObject checkParams = new JsonObject();
                LoadedPythonPluginProjectStandardsCheckSpec loadedDesc = pythonPluginProjectStandardsService.getLoadedDescByElementType(spec.elementType);
                // checkParams starts empty and is filled with the defaults of the params declared
                // in the descriptor.
                PluginConfigUtils.setDefaultValues(loadedDesc.desc.params, checkParams);
                ProjectStandardsCheck newCheck = new ProjectStandardsCheck(id, spec.label, spec.description, spec.elementType, checkParams, new HashSet<>(spec.tags));
                newChecks.add(newCheck);
                // Adding the new check to existingChecks makes its id visible to generateNewId for
                // the specs that follow in this same call.
                existingChecks.add(newCheck);
            }
        }
        return newChecks;
    }

    /**
     * Builds an id from the spec label, or a random UUID when the label is null or empty.
     */
    private String generateNewId(ProjectStandardsCheckSpecInfo checkSpec, List<ProjectStandardsCheck> existingChecks) {
        if (StringUtils.isEmpty(checkSpec.label)) {
            return UUID.randomUUID().toString();
        }
        // Keeps only word characters and hyphens; for example, "Flow: too large!" becomes
        // "Flowtoolarge".
        String sanitizedLabel = checkSpec.label.replaceAll("[^\\w-]", "");
        StringTransmogrifier transmogrifier = new StringTransmogrifier();
        // A fresh transmogrifier is created on each call and loaded with every existing id,
        // duplicates accepted, before the sanitized label is transmogrified against them.
        transmogrifier.addAllAlreadyTransmogrifiedAcceptDupes(existingChecks.stream().map(c -> c.id).toList());
        return transmogrifier.transmogrify(sanitizedLabel);
    }

    /**
     * Single write path for all editors. The caller must already hold an attached read-write
     * transaction, or the assertion fails. Next, the license must allow project standards,
     * otherwise LicenseRestrictionException is thrown. The whole configuration is validated before
     * the DAO save only when validate is true.
     */
    private void save(ProjectStandardsConfiguration projectStandardsConfiguration, boolean validate) throws IOException, LicenseRestrictionException {
        TransactionContext.assertAttachedRWTransaction();

        if (!licenseEnforcementService.getFeaturesStatus().projectStandardsAllowed) {
            throw new LicenseRestrictionException("Project standards is not available in your license.");
        }

        if (validate) {
            projectStandardsConfiguration.validate();
        }

        projectStandardsConfigurationDAO.save(projectStandardsConfiguration);
    }

    /**
     * Must be called with no transaction attached. It opens its own read transaction to gather the
     * configuration, the project (through getMandatory) and the ids of the project's folders, then
     * picks the fitting scope after that transaction has closed.
     */
    @Nonnull
    public ProjectStandardsScope getScopeForProject(String projectKey) throws IOException {
        TransactionContext.assertNoAttachedTransaction();

        ProjectStandardsConfiguration projectStandardsConfiguration;
        SerializedProject serializedProject;
        List<String> projectFolders;
        try (Transaction ignored = transactionService.retrieveOrBeginRead()) {
            projectStandardsConfiguration = getUnsafe();
            serializedProject = projectsService.getMandatory(projectKey);
            projectFolders = projectFoldersService.getProjectLocation_Uncheck(projectKey).stream().map(f -> f.id).toList();
        }

        return projectStandardsConfiguration.getFittingBundleScope(serializedProject, projectFolders);
    }

    /**
     * Union of the tags of all checks; a tag used by several checks appears once.
     */
    public Set<String> listAllTags() throws IOException {
        return getBundleChecksUnsafe().stream().flatMap(c -> c.tags.stream()).collect(Collectors.toSet());
    }

    /**
     * Translates a temporary run project key back to its source key while that run is active; any
     * key not in the map, including a source key, is returned unchanged.
     */
    public static String getOriginalProjectKey(String projectKey) {
        return temporaryToOriginalProjectKeyMapping.getOrDefault(projectKey, projectKey);
    }

    /**
     * Entry point by bundle id. A null or blank bundleId leaves the archive null, so the current
     * project gets bundled. Otherwise the archive is fetched from the automation or the design
     * bundles service, depending on ApplicationConfigurator.isAutomation.
     */
    public FutureResponse<ProjectStandardsRunReport> run_NT(AuthCtx authCtx, String projectKey, @Nullable List<String> checkIds, @Nullable String bundleId) throws Exception {
        File bundleArchive = null;
        if (StringUtils.isNotBlank(bundleId)) {
            if (ApplicationConfigurator.isAutomation()) {
                bundleArchive = SpringUtils.getBean(AutomationBundlesService.class).getBundleArchive(projectKey, bundleId);
            } else {
                bundleArchive = SpringUtils.getBean(DesignBundlesService.class).getBundleArchive(projectKey, bundleId);
            }
        }

        return run_NT(authCtx, projectKey, checkIds, bundleArchive);
    }

    /**
     * Checks the license before scheduling, so a denied license fails this call itself rather than
     * the future. Everything else runs inside the future: resolving checks, creating the temporary
     * project, executing checks and building the report. logTailBuilder collects bundle activation
     * output and each check's outcome, and getLog returns it.
     */
    private FutureResponse<ProjectStandardsRunReport> run_NT(AuthCtx authCtx, String projectKey, @Nullable List<String> requestedCheckIds, @Nullable File fromBundleArchive) throws Exception {
        if (!licenseEnforcementService.getFeaturesStatus().projectStandardsAllowed) {
            throw new LicenseRestrictionException("Project standards is not available in your license.");
        }

        DKUtils.SmartLogTailBuilder logTailBuilder = new DKUtils.SmartLogTailBuilder();

        return futureService.runFuture(new SimpleFutureThread<ProjectStandardsRunReport>(authCtx) {
            @Override
            protected ProjectStandardsRunReport compute() throws Exception {
                Stopwatch totalStopWatch = Stopwatch.createStarted();
                // Internal admin authority, not the requester's, is handed to the temporary
                // project; authCtx only runs the future and names the requester in the report.
                DSSAuthCtx internalAdminAuth = DSSAuthCtx.internalAdminAuth();
                // The suffix from SecretKeyGenerator.generate(8) gives each run its own temporary
                // key; for example, project SALES gets SALES_ followed by that suffix.
                String temporaryProjectKey = projectKey + "_" + SecretKeyGenerator.generate(8);
                logger.infoV("Requesting execution of checks for project %s%s. Checks will run on temporary project %s",
                        projectKey,
                        fromBundleArchive != null ? " based on bundle " + fromBundleArchive.getAbsolutePath() : "",
                        temporaryProjectKey);

                ProjectStandardsScope scope;
                List<String> checkIds;
                // A null list means scope mode: the checks come from the scope that fits the
                // source project. Any non-null list, even an empty one, is used as it is, leaves
                // scope null and therefore turns off saving the last report below.
                if (requestedCheckIds == null) {
                    scope = getScopeForProject(projectKey);
                    logger.infoV("No explicit check ids passed in the request. The associated scope '%s' will be used to get the checks list.", scope.name);
                    checkIds = scope.checks;
                } else {
                    scope = null;
                    logger.info("An explicit list of check ids have been passed in the request.");
                    checkIds = requestedCheckIds;
                }

                // Unknown ids are dropped here and logged. Requests whose configuration failed to
                // load are kept and later reported as errors, so totalChecks counts them.
                Map<String, List<ProjectStandardsCheckRunRequest>> checkRunRequestsByPlugin = getChecksRunRequestsByPlugin(projectKey, temporaryProjectKey, checkIds);
                int totalChecks = checkRunRequestsByPlugin.values().stream().mapToInt(List::size).sum();

                // Global report
                ProjectStandardsRunReport projectStandardsRunReport = new ProjectStandardsRunReport(projectKey);
                projectStandardsRunReport.startTime = Instant.now().truncatedTo(ChronoUnit.MILLIS).toString();
                projectStandardsRunReport.scope = scope == null ? null : scope.name;
                projectStandardsRunReport.requester = authCtx.getAssociatedDSSUserOrIdentifier();

                // With zero checks, no temporary project is created and the report is returned
                // with only its header fields and duration filled.
                if (totalChecks > 0) {
                    int executionTimeoutMinutes = getGeneralParametersUnsafe().executionTimeoutMinutes;

                    int maxExecutionTimeoutMinutes = DKUApp.getParams().getIntParam(MAX_EXECUTION_TIMEOUT_MINUTES_CONFIG_KEY, DEFAULT_MAX_EXECUTION_TIMEOUT_MINUTES);
                    // Example: a configured 180 with the default cap gives 120 minutes, while a
                    // configured 30 is kept as it is.
                    if (executionTimeoutMinutes > maxExecutionTimeoutMinutes) {
                        logger.warnV("The configured execution timeout (%s min) is above the maximum allowed execution timeout (%s min), capping it to the max",
                                executionTimeoutMinutes,
                                maxExecutionTimeoutMinutes);
                        executionTimeoutMinutes = maxExecutionTimeoutMinutes;
                    }
                    logger.infoV("Execution timeout for checks will be %s minutes", executionTimeoutMinutes);

                    // The steps are: bundling the current project (only when no archive was
                    // given), creating the temporary project, activating the bundle, plus one per
                    // check. For example, 4 checks and no archive give 7 steps.
                    // bundleProjectIfNeeded increments progress only in its bundling branch, which
                    // matches this count.
                    int numberOfStepsToCreateTemporaryProject = (fromBundleArchive == null ? 3 : 2);
                    int totalNumberOfSteps = numberOfStepsToCreateTemporaryProject + totalChecks;
                    // Resources close in reverse order: the progress state first, then the work
                    // folder, then the temporary project, and the finally clause runs after all
                    // three have closed.
                    try (
                            ProjectStandardsTemporaryProject temporaryProject = new ProjectStandardsTemporaryProject(internalAdminAuth, temporaryProjectKey);
                            AutoDelete workDir = DSSTempUtils.getTempFolder("project-standards-instantiate", temporaryProject.projectKey);
                            FutureProgress.AutocloseableFutureProgressState ignored = FutureProgress.pushAutoCloseableState(
                                    String.format("Running %s Project Standards check%s", totalChecks, totalChecks > 1 ? "s" : ""),
                                    totalNumberOfSteps,
                                    FutureProgressState.StateUnit.NONE)) {
                        // Registered only after the resources exist and removed in finally, so the
                        // mapping lasts exactly while the temporary project is being instantiated
                        // and its checks run, even when a step throws.
                        temporaryToOriginalProjectKeyMapping.put(temporaryProjectKey, projectKey);

                        // Instantiation must complete before any check runs; an exception here
                        // propagates out of compute without running any checks.
                        instantiateTemporaryProjectForRun_NT(projectKey, temporaryProject, fromBundleArchive, workDir, logTailBuilder);

                        runChecks(checkRunRequestsByPlugin, projectStandardsRunReport, logTailBuilder, executionTimeoutMinutes);
                    } finally {
                        temporaryToOriginalProjectKeyMapping.remove(temporaryProjectKey);
                    }
                }

                // The duration covers the whole compute, including scope lookup and temporary
                // project setup.
                projectStandardsRunReport.totalDurationMs = totalStopWatch.elapsed(TimeUnit.MILLISECONDS);
                // Only scope-mode runs on the live project become the project's last report; runs
                // from an existing bundle or with an explicit check list are returned but not
                // written.
                if (fromBundleArchive == null) {
                    if (scope != null) {
                        logger.infoV("Saving last report of project %s", projectKey);
                        saveLastReport(projectStandardsRunReport);
                        // The display name is filled after saving, so the file on disk holds only
                        // the requester; getLastReport fills it again on each read.
                        fillRequesterDisplayName(projectStandardsRunReport);
                    }
                }
                return projectStandardsRunReport;
            }

            @Override
            public FuturePayload getPayload() {
                return FuturePayload.newSimple("project-standards-checks-run", "Run project standards checks");
            }

            public SmartLogTail getLog() {
                return logTailBuilder.get();
            }
        }, 0l, new TypeToken<FutureResponse<ProjectStandardsRunReport>>() {});
    }

    /**
     * Blocking variant: it schedules the same future as run_NT and waits for its final response.
     * The license check still throws before any waiting starts.
     */
    public FutureResponse<ProjectStandardsRunReport> runAndWait_NT(AuthCtx authCtx, String projectKey, @Nullable List<String> checkIds, @Nullable File fromBundleArchive) throws Exception {
        return futureService.waitForFinalResponse(run_NT(authCtx, projectKey, checkIds, fromBundleArchive));
    }

    /**
     * Turns check ids into run requests grouped by owning plugin id. Project parameters are
     * computed once and shared by every request, and each plugin's settings are resolved once
     * through pluginParamsMap. Within a plugin, requests follow the order of checkIds; groupingBy
     * collects into a HashMap, so the order of plugins is not defined.
     */
    @Nonnull
    private Map<String, List<ProjectStandardsCheckRunRequest>> getChecksRunRequestsByPlugin(String projectKey, String temporaryProjectKey, @Nonnull List<String> checkIds) throws IOException, DKUSecurityException {
        DSSAuthCtx internalAdminUser = DSSAuthCtx.internalAdminAuth();
        ProjectStandardsCheckRunRequest.ProjectParams projectParams = getProjectParams(internalAdminUser, projectKey, temporaryProjectKey);
        logger.infoV("Requesting execution of checks %s", String.join(", ", checkIds));
        List<ProjectStandardsCheck> bundleChecks = getBundleChecksUnsafe();
        List<String> unknownChecks = new ArrayList<>();

        Map<String, ProjectStandardsCheckRunRequest.PluginParams> pluginParamsMap = new HashMap<>();

        Map<String, List<ProjectStandardsCheckRunRequest>> checkRunsByPlugin = checkIds.stream()
                .flatMap(checkId -> {
                    // A linear search is made for each id. Ids missing from the library contribute
                    // no request and are collected for one combined warning.
                    Optional<ProjectStandardsCheck> checkOptional = bundleChecks.stream()
                            .filter(bundleCheck -> Objects.equals(bundleCheck.id, checkId)).findFirst();
                    if (checkOptional.isEmpty()) {
                        unknownChecks.add(checkId);
                    }
                    return checkOptional.stream().map(check -> toProjectStandardsCheckRunRequest(projectKey, check, projectParams, pluginParamsMap, internalAdminUser));
                }).collect(Collectors.groupingBy(ProjectStandardsCheckRunRequest::getPluginId));
        if (!unknownChecks.isEmpty()) {
            logger.warnV("The following checks could not be found in project standards library: %s", String.join(", ", unknownChecks));
        }
        return checkRunsByPlugin;
    }

    /**
     * Fills the run request for one check. Any failure, including a plugin component that is not
     * installed, is stored in runRequest.error rather than thrown, so one broken check does not
     * stop the others; executeCheck later turns that error into an error result.
     */
    @Nonnull
    private ProjectStandardsCheckRunRequest toProjectStandardsCheckRunRequest(String projectKey, ProjectStandardsCheck check, ProjectStandardsCheckRunRequest.ProjectParams projectParams, Map<String, ProjectStandardsCheckRunRequest.PluginParams> pluginParamsMap, DSSAuthCtx internalAdminUser) {
        ProjectStandardsCheckRunRequest runRequest = new ProjectStandardsCheckRunRequest(projectParams, check);
        try {
            LoadedPythonPluginProjectStandardsCheckSpec desc = pythonPluginProjectStandardsService.getLoadedDescByElementType(check.checkElementType);
            if (desc == null) {
                throw new NotFoundException(String.format("Check %s (%s) refers to a plugin component with id '%s' that is not installed.", check.name, check.id, check.checkElementType));
            }
            String pluginId = desc.getOwnerPluginId();

            // Plugin settings are resolved for the source project on the first check of each
            // plugin and reused for that plugin's other checks in this run.
            ProjectStandardsCheckRunRequest.PluginParams pluginParams = pluginParamsMap.get(pluginId);
            if (pluginParams == null) {
                PluginSettings settings = new PluginSettingsResolver(internalAdminUser, projectKey).getAndMergePluginSettings(pluginId);
                pluginParams = new ProjectStandardsCheckRunRequest.PluginParams(pluginId, settings);
                pluginParamsMap.put(pluginId, pluginParams);
            }
            runRequest.pluginParams = pluginParams;

            // The check's own params are expanded into the config that is actually sent; the
            // report later records this expanded form as expandedCheckParams.
            PluginSettingsResolver.ResolvedSettings expandedPluginSettings = pythonPluginProjectStandardsService.getExpandedPluginSettings(
                    check.checkElementType,
                    internalAdminUser,
                    projectKey,
                    check.checkParams);
            runRequest.checkParams = expandedPluginSettings.config;
            runRequest.codeFileRelativePath = pythonPluginProjectStandardsService.getCodeFileRelativePathInPluginFolder(check.checkElementType);
        } catch (Exception e) {
            logger.warnV(e, "Error while retrieving run request configuration for %s", check.checkParams);
            runRequest.error = e;
        }
        return runRequest;
    }

    /**
     * Decides where checks run. The container configuration is selected for the source project in
     * INHERIT mode, and an empty name means no cluster. With a name, the project's cluster id
     * takes priority. Without one, the built-in or default Kubernetes cluster is used, unless the
     * settings forbid both, in which case it throws.
     */
    private static ProjectStandardsCheckRunRequest.ProjectParams getProjectParams(AuthCtx authCtx, String sourceProjectKey, String temporaryProjectKey) throws IOException, DKUSecurityException {
        String containerConfName = new ContainerExecConfigSelector().selectConfName_autoTXN(
                authCtx,
                sourceProjectKey,
                new ContainerExecSelection(ContainerExecSelection.ContainerExecMode.INHERIT));

        ClusterSettings clusterSettings = new ClusterSelector().selectForProject(authCtx, sourceProjectKey);
        String clusterId;
        if (StringUtils.isEmpty(containerConfName)) {
            clusterId = null;
        } else {
            if (clusterSettings.getClusterId() == null) {
                if (clusterSettings.isNoImplicitK8sClusterAndNoDefaultClusterId()) {
                    throw new RuntimeException("No default Kubernetes cluster selected and option `use builtin Kubernetes cluster` is disabled");
                }

                clusterId = new ClusterSelector().getBuiltinOrDefaultClusterId(Cluster.ClusterArchitecture.KUBERNETES);
            } else {
                clusterId = clusterSettings.getClusterId();
            }
        }

        return new ProjectStandardsCheckRunRequest.ProjectParams(
                temporaryProjectKey,
                sourceProjectKey,
                clusterId,
                containerConfName);
    }

    /**
     * Runs requests one after the other, plugin by plugin, and records each outcome with its
     * duration under the check id in the report; a later request with the same id replaces the
     * earlier entry. Only an InterruptedException from executeCheck stops the loop, which leaves
     * the remaining checks unrun.
     */
    private void runChecks(
            Map<String, List<ProjectStandardsCheckRunRequest>> checkRunRequestsByPlugin,
            ProjectStandardsRunReport projectStandardsRunReport,
            DKUtils.SmartLogTailBuilder logTailBuilder,
            long executionTimeoutMinutes) throws InterruptedException {
        logger.infoV("Starting checks run");
        for (var entry : checkRunRequestsByPlugin.entrySet()) {
            List<ProjectStandardsCheckRunRequest> checkRunRequestsForAPlugin = entry.getValue();
            logger.infoV("Loading %d checks from plugin %s", checkRunRequestsForAPlugin.size(), entry.getKey());
            for (ProjectStandardsCheckRunRequest checkRunRequest : checkRunRequestsForAPlugin) {
                Stopwatch checkStopWatch = Stopwatch.createStarted();
                ProjectStandardsCheckRunResult runResult = executeCheck(checkRunRequest, logTailBuilder, executionTimeoutMinutes);

                ProjectStandardsCheckRunInfo runInfo = new ProjectStandardsCheckRunInfo();
                runInfo.check = checkRunRequest.check;
                runInfo.result = runResult;
                runInfo.expandedCheckParams = checkRunRequest.checkParams;
                runInfo.durationMs = checkStopWatch.elapsed(TimeUnit.MILLISECONDS);
                projectStandardsRunReport.bundleChecksRunInfo.put(checkRunRequest.check.id, runInfo);

                // One progress step per check, matching the per-check share of totalNumberOfSteps.
                FutureProgress.incrementState(1.0);
            }
        }
    }

    /**
     * Order matters: the bundle file must exist before the project config is read from it, and the
     * project must exist before the bundle can be activated in it. Each of the last two steps adds
     * one progress step.
     */
    private void instantiateTemporaryProjectForRun_NT(
            String sourceProjectKey,
            ProjectStandardsTemporaryProject temporaryProject,
            @Nullable File fromBundleArchive,
            AutoDelete workDir,
            DKUtils.SmartLogTailBuilder logTailBuilder
    ) throws Exception {

        File bundleArchive = bundleProjectIfNeeded(sourceProjectKey, temporaryProject, fromBundleArchive, workDir);

        createTemporaryProjectFromBundle_NT(temporaryProject, bundleArchive);
        FutureProgress.incrementState(1.0);

        activateBundleInTemporaryProject_NT(temporaryProject, bundleArchive, logTailBuilder);
        FutureProgress.incrementState(1.0);
    }

    /**
     * Always yields bundle.zip inside workDir, so later steps use a file that is deleted along
     * with the work folder. A given archive is copied there without touching progress. Otherwise
     * the source project is exported, with temporaryProject.owner as exporting user and
     * GENERATED_BUNDLE_ID as bundle id, under a nested 15-step progress state, and then one outer
     * step is added.
     */
    private File bundleProjectIfNeeded(String sourceProjectKey, ProjectStandardsTemporaryProject temporaryProject, @Nullable File fromBundleArchive, AutoDelete workDir) throws Exception {
        File bundleArchive = DKUFileUtils.getWithin(workDir, "bundle.zip");

        if (fromBundleArchive != null) {
            // Copy the existing bundle archive into the work directory
            logger.infoV("Copying existing bundle located at %s to %s", fromBundleArchive.getAbsolutePath(), bundleArchive.getAbsolutePath());
            FileUtils.copyFile(fromBundleArchive, bundleArchive);
        } else {
            try (FutureProgress.AutocloseableFutureProgressState progressState = FutureProgress.pushAutoCloseableState("Bundling current project", 15, FutureProgressState.StateUnit.NONE)) {
                logger.infoV("Bundling current project to archive %s", bundleArchive.getAbsolutePath());
                ProjectBundleExporter bundleExporter = new ProjectBundleExporter(
                        temporaryProject.owner,
                        new BundleExporterSettings(),
                        null,
                        new ExportedProject.ExportUserInfo(),
                        sourceProjectKey,
                        GENERATED_BUNDLE_ID,
                        null, null, null,
                        bundleArchive,
                        false
                );
                bundleExporter.export();
            }
            FutureProgress.incrementState(1.0);
        }

        return bundleArchive;
    }

    /**
     * Builds the temporary project from the bundle's project_config/params.json and rewrites it to
     * stand apart: a new key, the project standards type and the temporary owner. It also gets
     * fresh bundle container settings, no exporter settings, no permissions and no remote git
     * flag, with limited visibility, access requests and sharing requests all disabled.
     */
    private void createTemporaryProjectFromBundle_NT(
            ProjectStandardsTemporaryProject temporaryProject,
            File bundleArchive) throws Exception {
        SerializedProject projectToCreate = ZipUtils.readFileContentJSON(bundleArchive, "project_config/params.json", SerializedProject.class);
        // A bundle whose project config cannot be read (readFileContentJSON returning null) stops
        // the run here.
        if (projectToCreate == null) {
            throw new IllegalArgumentException("Could not read project config file in bundle archive");
        }
        projectToCreate.projectKey = temporaryProject.projectKey;
        projectToCreate.projectType = SerializedProject.ProjectType.PROJECT_STANDARDS;
        projectToCreate.bundleContainerSettings = new BundleContainerSettings();
        projectToCreate.bundleExporterSettings = null;
        projectToCreate.owner = temporaryProject.owner.getIdentifier();
        projectToCreate.settings.useRemoteGit = null;
        projectToCreate.permissions  = new ArrayList<>();
        projectToCreate.settings.limitedVisibilityEnabled = GeneralSettingsDAO.InheritableEnabledSetting.LocalValue.DISABLED;
        projectToCreate.settings.accessRequestsEnabled = GeneralSettingsDAO.InheritableEnabledSetting.LocalValue.DISABLED;
        projectToCreate.settings.sharingRequestsEnabled = GeneralSettingsDAO.InheritableEnabledSetting.LocalValue.DISABLED;

        // The target folder is ensured before the write transaction begins.
        String targetProjectFolderId = projectFoldersService.ensureProjectStandardsFolder_NT(temporaryProject.owner);

        // The write transaction is opened as the temporary owner, and the project is created and
        // committed inside it.
        try (RWTransaction rwt = transactionService.beginWriteAsLoggedInUser(temporaryProject.owner)) {
            logger.infoV("Creating temporary project %s", temporaryProject.projectKey);
            projectsService.create(
                    projectToCreate,
                    TaggableObjectChangedEvent.ProjectEditSubtype.UNKNOWN,
                    targetProjectFolderId);
            rwt.commit("Imported project " + projectToCreate.projectKey + " from bundle");
        }
        // Set only after the commit, so it stays false when creation or the commit throws.
        temporaryProject.projectCreated = true;
    }

    /**
     * Activates the bundle in the temporary project through the same automation-or-design choice
     * as the public run_NT. It uses default activation options and writes activation output to the
     * run's log tail.
     */
    private void activateBundleInTemporaryProject_NT(
            ProjectStandardsTemporaryProject temporaryProject,
            File bundleArchive,
            DKUtils.SmartLogTailBuilder logTailBuilder) throws Exception {
        logger.infoV("Activating bundle located at %s in temporary project %s", bundleArchive.getAbsolutePath(), temporaryProject.projectKey);
        if (ApplicationConfigurator.isAutomation()) {
            SpringUtils.getBean(AutomationBundlesService.class).activateBundle_NT(
                    temporaryProject.owner,
                    temporaryProject.projectKey,
                    bundleArchive,
                    new AbstractBundleService.BundleActivationOptions(),
                    logTailBuilder);
        } else {
            SpringUtils.getBean(DesignBundlesService.class).activateBundle_NT(
                    temporaryProject.owner,
                    temporaryProject.projectKey,
                    bundleArchive,
                    new AbstractBundleService.BundleActivationOptions(),
                    logTailBuilder);
        }
    }

    /**
     * Turns one request into a result. Every failure except interruption becomes an error result
     * plus a log tail line, so the run goes on. The cases are checked in order: a request that
     * failed to load, a kernel pool timeout ("Execution timed out"), any other exception from
     * runCheck, a response without a result (its error text is used), and a result with an invalid
     * severity. Only a valid result is returned as produced.
     */
    @Nonnull
    private ProjectStandardsCheckRunResult executeCheck(ProjectStandardsCheckRunRequest checkRunRequest, DKUtils.SmartLogTailBuilder logTailBuilder, long executionTimeoutMinutes) throws InterruptedException {
        if (checkRunRequest.error != null) {
            String errorMessage = checkRunRequest.error.getMessage();
            logger.errorV("Loading of check %s (%s) failed with error: %s", checkRunRequest.check.name, checkRunRequest.check.id, errorMessage);
            ProjectStandardsCheckRunResult errorResult = ProjectStandardsCheckRunResult.createErrorResult(errorMessage, null);
            logTailBuilder.appendLine(String.format("Loading of check %s (%s) failed with error: %s", checkRunRequest.check.name, checkRunRequest.check.id, errorMessage));
            return errorResult;
        }

        final ProjectStandardsKernelPool.CheckResultResponse checkResultResponse;
        try {
            logger.infoV("Requesting execution of check %s (%s)", checkRunRequest.check.name, checkRunRequest.check.id);
            checkResultResponse = kernelPool.runCheck(checkRunRequest, executionTimeoutMinutes);
        } catch (TimeoutException e) {
            logger.errorV("Execution of check %s (%s) timed out, exceeded %d minutes", checkRunRequest.check.name, checkRunRequest.check.id, executionTimeoutMinutes);
            ProjectStandardsCheckRunResult errorResult = ProjectStandardsCheckRunResult.createErrorResult("Execution timed out", null);
            logTailBuilder.appendLine(String.format("Check %s (%s) timed out, exceeded %d minutes", checkRunRequest.check.name, checkRunRequest.check.id, executionTimeoutMinutes));
            return errorResult;
        } catch (InterruptedException e) {
            logger.errorV("Execution of check %s (%s) interrupted. Interrupting the whole run", checkRunRequest.check.name, checkRunRequest.check.id);
            throw e;
        } catch (Exception e) {
            String errorMessage = e.getMessage();
            logger.errorV(e, "Execution of check %s (%s) failed with Java exception. %s", checkRunRequest.check.name, checkRunRequest.check.id, errorMessage);
            ProjectStandardsCheckRunResult errorResult = ProjectStandardsCheckRunResult.createErrorResult(errorMessage, null);
            logTailBuilder.appendLine(String.format("Check %s (%s) returned Java error: %s", checkRunRequest.check.name, checkRunRequest.check.id, errorMessage));
            return errorResult;
        }

        final ProjectStandardsCheckRunResult checkRunResult = checkResultResponse.checkRunResult;
        if (checkRunResult == null) {
            String errorMessage = checkResultResponse.error;
            logger.errorV("Execution of check %s (%s) failed with python exception. %s", checkRunRequest.check.name, checkRunRequest.check.id, errorMessage);
            ProjectStandardsCheckRunResult errorResult = ProjectStandardsCheckRunResult.createErrorResult(errorMessage, null);
            logTailBuilder.appendLine(String.format("Check %s (%s) returned python error: %s", checkRunRequest.check.name, checkRunRequest.check.id, errorMessage));
            return errorResult;
        } else if (checkRunResult.hasInvalidSeverity()) {
            String errorMessage = String.format("Check %s (%s) returned invalid severity: %s. Check marked as error.", checkRunRequest.check.name, checkRunRequest.check.id, checkRunResult.severity);
            logger.errorV(errorMessage);
            ProjectStandardsCheckRunResult errorResult = ProjectStandardsCheckRunResult.createErrorResult(String.format("Check returned invalid severity: %s", checkRunResult.severity), null);
            logTailBuilder.appendLine(errorMessage);
            return errorResult;
        } else {
            logger.infoV("Result of check %s (%s) is %s", checkRunRequest.check.name, checkRunRequest.check.id, checkRunResult);
            logTailBuilder.appendLine(String.format("Check %s (%s) returned result: %s", checkRunRequest.check.name, checkRunRequest.check.id, checkRunResult));
            return checkRunResult;
        }
    }

    /**
     * Reads the project's single last-report file, or returns null when none was written; the
     * requester's display name is looked up again on each read.
     */
    @Nullable
    public ProjectStandardsRunReport getLastReport(String projectKey) throws IOException {
        File reportFile = ProjectStandardsReportPaths.lastReportFile(projectKey);
        if (reportFile.exists()) {
            ProjectStandardsRunReport report = JSON.parseFile(reportFile, ProjectStandardsRunReport.class);
            fillRequesterDisplayName(report);
            return report;
        } else {
            return null;
        }
    }

    /**
     * Falls back to the requester login when the user lookup throws IOException; other exceptions
     * are not caught.
     */
    private void fillRequesterDisplayName(ProjectStandardsRunReport report) {
        try {
            report.requesterDisplayName = usersService.getPublicUser(report.requester).displayName;
        } catch (IOException e) {
            logger.warnV(e, "Failed to get public user for login %s, setting %s as requesterDisplayName", report.requester, report.requester);
            report.requesterDisplayName = report.requester;
        }
    }

    /**
     * Overwrites the project's one last-report file. Guava preconditions reject a blank project
     * key (IllegalArgumentException) and a missing scope (NullPointerException), so only
     * scope-based reports can be stored.
     */
    private void saveLastReport(ProjectStandardsRunReport newReport) throws IOException {
        Preconditions.checkArgument(StringUtils.isNotBlank(newReport.projectKey), "Project key is not specified");
        Preconditions.checkNotNull(newReport.scope, "You can only save a report associated to a scope");

        //Save report on disk
        JSON.prettyToFile(newReport, ProjectStandardsReportPaths.lastReportFile(newReport.projectKey));
    }
}
