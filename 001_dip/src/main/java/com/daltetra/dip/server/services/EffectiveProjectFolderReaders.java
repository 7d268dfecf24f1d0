/*
 * Accumulates the groups and users who can read a project folder, either one at a time or by
 * merging other instances. Once any contributing project has limited visibility, the sets are
 * discarded, the flag is set, and every later mutation throws IllegalStateException. Merging an
 * instance that carries the flag passes the flag on.
 */
package com.daltetra.dip.server.services;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class EffectiveProjectFolderReaders {
    private Set<String> groups = new HashSet<String>();
    private Set<String> users = new HashSet<String>();
    /**
     * When this flag is true, both sets are null. getGroups and getUsers then throw, since
     * Collections.unmodifiableSet rejects null, so callers must check
     * getContainsLimitedVisibilityProject first.
     */
    private boolean containsLimitedVisibilityProject;

    public void addGroup(String group) {
        checkState();
        groups.add(group);
    }

    public void addUser(String user) {
        checkState();
        users.add(user);
    }

    public void setContainsLimitedVisibilityProject() {
        checkState();
        groups = null;
        users = null;
        containsLimitedVisibilityProject = true;
    }

    public boolean getContainsLimitedVisibilityProject() {
        return containsLimitedVisibilityProject;
    }

    public Set<String> getGroups() {
        // This returns a read-only view over the live set, so later additions show through it.
        return Collections.unmodifiableSet(groups);
    }

    public Set<String> getUsers() {
        return Collections.unmodifiableSet(users);
    }

    public void add(EffectiveProjectFolderReaders other) {
        checkState();

        // The flag is absorbing: it is copied from the other instance, and this instance's own
        // sets are dropped.
        if (other.containsLimitedVisibilityProject) {
            groups = null;
            users = null;
            containsLimitedVisibilityProject = true;
        } else {
            // The merge is a set union, so a group or user present in both instances appears only
            // once.
            groups.addAll(other.groups);
            users.addAll(other.users);
        }
    }

    private void checkState() {
        if (this.containsLimitedVisibilityProject) {
            throw new IllegalStateException("Project folder contains a limited visibility project");
        }
    }
}
