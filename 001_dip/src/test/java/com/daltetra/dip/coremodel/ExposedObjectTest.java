/*
 * Exercises ExposedObject's target-project rules through addTargetProjects, equals and hashCode.
 */
package com.daltetra.dip.coremodel;

import com.daltetra.dip.server.services.ITaggingService.TaggableType;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** ExposedObject adds only new target projects; equality ignores rule order. */
class ExposedObjectTest {
    @Test
    void addTargetProjectsAndEquality() {
        ExposedObject eo = new ExposedObject(TaggableType.DATASET, "ds", false);
        // A, B, A adds one rule each for A and B, and the repeated A adds nothing. True is
        // returned because something was added.
        assertTrue(eo.addTargetProjects(Arrays.asList("A", "B", "A")));
        assertEquals(2, eo.rules.size());
        // Only known projects are given, so the result is false and no rule is added.
        assertFalse(eo.addTargetProjects(List.of("A")));
        assertEquals(2, eo.rules.size());

        ExposedObject other = new ExposedObject(TaggableType.DATASET, "ds", false);
        other.addTargetProjects(List.of("B"));
        other.addTargetProjects(List.of("A"));
        Collections.reverse(other.rules);
        assertEquals(eo, other);
        assertEquals(eo.hashCode(), other.hashCode());
        // A changed appearOnFlow breaks equality, so rule contents count, not just project names.
        other.rules.get(0).appearOnFlow = false;
        assertNotEquals(eo, other);
    }
}
