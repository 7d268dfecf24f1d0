/*
 * Adds dollar-quoted strings to the standard semicolon exclusions, so a semicolon inside $$...$$
 * or $tag$...$tag$ does not end a statement.
 */
package com.daltetra.dip.sql;

import com.daltetra.dip.sql.queries.Splitter;

import java.util.List;

/** PostgreSQL: standard SQL plus dollar-quoted strings ({@code $$...$$}, {@code $tag$...$tag$}). */
public class PostgreSQLDialect extends SQLDialect {
    @Override
    public List<Splitter.PortionFinder> getSemicolonExclusionPortionFinders() {
        List<Splitter.PortionFinder> finders = super.getSemicolonExclusionPortionFinders();
        // With a null close, a portion ends at the very tag that opened it, so $a$ is not closed
        // by $b$.
        finders.add(new Splitter.PortionFinder("\\$(?:[A-Za-z_][A-Za-z_0-9]*)?\\$", null, false));
        return finders;
    }
}
