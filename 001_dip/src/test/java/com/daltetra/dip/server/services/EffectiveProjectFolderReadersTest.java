/*
 * Checks how reader sets merge. add unions the users and groups of another set. Merging a set
 * flagged as containing a limited-visibility project flags the result, after which addUser throws
 * IllegalStateException and getUsers throws NullPointerException.
 */
package com.daltetra.dip.server.services;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;

import org.junit.jupiter.api.Test;

class EffectiveProjectFolderReadersTest {
    @Test
    void unionUntilALimitedProject() {
        EffectiveProjectFolderReaders a = new EffectiveProjectFolderReaders();
        a.addUser("u1");
        a.addGroup("g1");
        EffectiveProjectFolderReaders b = new EffectiveProjectFolderReaders();
        b.addUser("u2");
        a.add(b);
        assertEquals(Set.of("u1", "u2"), a.getUsers());
        // b has no groups, so merging it leaves g1 as the only group.
        assertEquals(Set.of("g1"), a.getGroups());

        EffectiveProjectFolderReaders limited = new EffectiveProjectFolderReaders();
        limited.setContainsLimitedVisibilityProject();
        a.add(limited);
        assertTrue(a.getContainsLimitedVisibilityProject());
        assertThrows(IllegalStateException.class, () -> a.addUser("u3"));
        assertThrows(NullPointerException.class, a::getUsers);
    }
}
