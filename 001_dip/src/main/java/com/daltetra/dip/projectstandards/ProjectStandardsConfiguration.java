/*
 * Holds the bundle checks, custom scopes, default scope and general parameters, each initialised
 * non-null. Scopes reference checks by id. validate requires unique check ids and requires every
 * id named by any scope, the default included, to exist. getFittingBundleScope tries custom scopes
 * in list order and falls back to the default.
 */
package com.daltetra.dip.projectstandards;

import com.daltetra.dip.coremodel.SerializedProject;
import com.daltetra.dip.utils.ErrorContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

public class ProjectStandardsConfiguration {
    @Nonnull
    public List<ProjectStandardsCheck> bundleChecks = new ArrayList<>();
    @Nonnull
    public List<ProjectStandardsCustomScope> bundleScopes = new ArrayList<>();
    @Nonnull
    public ProjectStandardsDefaultScope defaultBundleScope = new ProjectStandardsDefaultScope();
    @Nonnull
    public ProjectStandardsGeneralParameters generalParameters = new ProjectStandardsGeneralParameters();

    @Nonnull
    public List<ProjectStandardsScope> getAllBundleScopesIncludingDefault() {
        // Returns a fresh list with the custom scopes first and the default scope last; changing
        // it does not alter bundleScopes.
        List<ProjectStandardsScope> newList = new ArrayList<>(this.bundleScopes);
        newList.add(this.defaultBundleScope);
        return newList;
    }

    /**
     * Validate that checks respect expectations and that all is coherent:
     * <ul>
     *  <li>There are no duplicate ids (throws if there are some)</li>
     *  <li>All checks mentioned in scopes exist in the checks list (throws if some are missing)</li>
     * </ul>
     */
    public void validate() {
        validateChecks(this.bundleChecks, this.getAllBundleScopesIncludingDefault());
    }

    private static void validateChecks(List<ProjectStandardsCheck> checks, List<ProjectStandardsScope> scopes) {
        Map<String, Set<String>> missingChecksWithParentScopes  = new HashMap<>();// Allows sending a smart exception if multiple checks are missing

        // String::valueOf below groups null ids under "null", so two checks without an id count as
        // duplicates.
        List<String> checkIds = checks.stream().map(c -> c.id).toList();

        // Check uniqueness of ids
        checkIds.stream()
                .collect(Collectors.groupingBy(String::valueOf, Collectors.counting()))
                .forEach((id, count) -> {
                    if (count > 1) {
                        // Throws on the first duplicate met; the grouping map's iteration order is
                        // unspecified, so with several duplicates the id reported may vary.
                        throw ErrorContext.iaef("At least two checks have the same id '%s'", id);
                    }
                });

        for (ProjectStandardsScope scope : scopes) {
            for (String checkId : scope.checks) {
                if (!checkIds.contains(checkId)) {
                    // Collects every scope naming each missing id, e.g. id c1 missing from scopes
                    // A and B gives c1 -> {A, B}, so one exception reports every gap.
                    Set<String> associatedScopes = missingChecksWithParentScopes.getOrDefault(checkId, new HashSet<>());
                    associatedScopes.add(scope.name);
                    missingChecksWithParentScopes.put(checkId, associatedScopes);
                }
            }
        }

        if (!missingChecksWithParentScopes.isEmpty()) {
            // Mention all missing checks
            List<String> messages = missingChecksWithParentScopes.entrySet()
                    .stream().map((entry) -> String.format("check %s in scopes %s", entry.getKey(), entry.getValue()))
                    .toList();
            // Each missing id yields text such as "check c1 in scopes [A, B]", and these are
            // joined by commas in no fixed order.
            throw ErrorContext.iaef("Some checks referenced in scopes do not exist: %s.", String.join(", ", messages));
        }
    }

    @Nonnull
    public ProjectStandardsScope getFittingBundleScope(final SerializedProject serializedProject, final List<String> projectFolderIds) {
        // The first matching custom scope wins, so list order sets priority; the default scope is
        // never tested and is returned whenever none matches.
        for (ProjectStandardsCustomScope scope : bundleScopes) {
            if (scope.projectFitsScope(serializedProject, projectFolderIds)) {
                return scope;
            }
        }
        return defaultBundleScope;
    }
}
