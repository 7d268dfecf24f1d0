/*
 * Describes how one object of a project is shared with other projects: its taggable type, its
 * local name, a quick-sharing flag and a list of rules. Each rule names a target project and
 * whether the object appears on that project's flow. Access checks resolve the asking project key
 * through ProjectStandardsService before matching it against rule targets. addTargetProjects grows
 * the rule list without duplicating targets. Equality and hashing ignore rule order, and the
 * WithName subclasses add display fields that take no part in either.
 */
package com.daltetra.dip.coremodel;

import com.daltetra.dip.dao.SavedModel;
import com.daltetra.dip.projectstandards.ProjectStandardsService;
import com.daltetra.dip.server.services.ITaggingService;
import com.daltetra.dip.utils.JSON;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class ExposedObject {
    public ITaggingService.TaggableType type;

    public String localName;

    public boolean quickSharingEnabled;

    public static class Rule {
        public String targetProject;
        /**
         * New rules show on the target's flow unless this is set to false. canAccess does not look
         * at this flag.
         */
        public boolean appearOnFlow = true;

        @Override
        public int hashCode() {
            // Combines the target and the flag that equals compares, so equal rules hash alike.
            return targetProject.hashCode() + 17 * (appearOnFlow?1:0);
        }

        @Override
        public boolean equals(Object obj) {
            if (! (obj instanceof Rule)) return false;
            Rule r = (Rule)obj;
            return this.appearOnFlow == r.appearOnFlow && StringUtils.equals(this.targetProject, r.targetProject);
        }

        /**
         * Carries a display name next to the rule. hashCode and equals defer to Rule, so the name
         * never affects comparison, and a RuleWithName can equal a plain Rule.
         */
        public static class RuleWithName extends Rule {
            @JSON.FileTransient
            public String targetProjectDisplayName;

            public static RuleWithName fromRule(Rule rule, String targetProjectDisplayName) {
                RuleWithName ret = new RuleWithName();
                ret.targetProject = rule.targetProject;
                ret.appearOnFlow = rule.appearOnFlow;
                ret.targetProjectDisplayName = targetProjectDisplayName;
                return ret;
            }

            @Override
            public int hashCode() {
                return super.hashCode();
            }

            @Override
            public boolean equals(Object obj) {
                return super.equals(obj);
            }
        }
    }

    /**
     * Starts empty. Insertion order is kept but does not matter to equals or hashCode.
     */
    public List<Rule> rules = new ArrayList<>();

    @Override
    public int hashCode() {
        // Rule hashes are summed, so the result is the same whatever order the rules are in, which
        // matches the order-blind equals.
        int ret = 65 * type.hashCode() + 33 * (quickSharingEnabled?1:0) + 17 * localName.hashCode();
        for (Rule rule: rules) {
            ret += rule.hashCode();
        }
        return ret;
    }

    @Override
    public boolean equals(Object obj) {
        if (! (obj instanceof ExposedObject)) return false;
        ExposedObject eo = (ExposedObject) obj;
        // Two objects are equal when the lists have the same size and every rule of this list is
        // found in the other, so rules [A, B] equal [B, A].
        if (type == eo.type
                && quickSharingEnabled == eo.quickSharingEnabled
                && StringUtils.equals(localName, eo.localName)
                && rules.size() == eo.rules.size()) {
            for (Rule rule: rules) {
                if (!eo.rules.contains(rule)) return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds a display name and a saved-model ML category. As with RuleWithName, neither takes part
     * in equality.
     */
    public static class ExposedObjectWithName extends ExposedObject {
        @JSON.FileTransient
        public String displayName;

        public String savedModelMLCategory;

        public static ExposedObjectWithName fromExposedObject(ExposedObject exposedObject, String displayName) {
            ExposedObjectWithName ret = new ExposedObjectWithName();
            ret.type = exposedObject.type;
            ret.localName = exposedObject.localName;
            ret.quickSharingEnabled = exposedObject.quickSharingEnabled;
            // Copies the list reference, not the rules, so adding a rule through the copy also
            // changes the source object.
            ret.rules = exposedObject.rules;
            ret.displayName = displayName;
            return ret;
        }

        public void setSavedModelMLCategory(SavedModel sm) {
            this.savedModelMLCategory = sm.getMLCategory();
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            return super.equals(obj);
        }
    }

    /**
     * Lets the nested subclass start from an empty object before fromExposedObject fills its
     * fields.
     */
    private ExposedObject() {

    }

    public ExposedObject(ITaggingService.TaggableType type, String localName, boolean quickSharingEnabled) {
        this.type = type;
        this.localName = localName;
        this.quickSharingEnabled = quickSharingEnabled;
    }

    /**
     * The key is first resolved to its original project key, and only an exact match against a
     * rule target counts. appearOnFlow is ignored, and with no rules the answer is false.
     */
    public boolean canAccess(String projectKey) {
        String resolvedProjectKey = ProjectStandardsService.getOriginalProjectKey(projectKey);
        for (Rule rule: rules) {
            if (resolvedProjectKey.equals(rule.targetProject))
                return true;
        }
        return false;
    }

    /**
     * True when the object is neither quick-shared nor targeted by any rule.
     */
    public boolean isUseless() {
        return (!quickSharingEnabled && rules.isEmpty());
    }

    /**
     * Returns whether any rule was added. Example: with a rule for A and input [A, B, B], the set
     * dedupes to {A, B}, A is dropped as already present, and one rule for B is added with
     * appearOnFlow true, so the result is true. New rules follow HashSet order, not input order.
     */
    public boolean addTargetProjects(Collection<String> targetProjectKeys) {
        // check if we actually bring some change
        Set<String> targetProjectsSet = new HashSet<>(targetProjectKeys);
        rules.forEach(r -> targetProjectsSet.remove(r.targetProject));
        targetProjectsSet.forEach(targetProjectKey -> {
            Rule newRule = new Rule();
            newRule.appearOnFlow = true;
            newRule.targetProject = targetProjectKey;
            rules.add(newRule);
        });
        return !targetProjectsSet.isEmpty();
    }
}
