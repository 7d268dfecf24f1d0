/*
 * Matches "import daltetra as x" at the input start and collects every name that refers to the
 * library into a set that callers read after parsing.
 */
package com.daltetra.dip.server.datasets.renaming.code.python;

import com.daltetra.dip.server.datasets.renaming.code.EatParser;

import java.util.HashSet;
import java.util.Set;

final class ImportedDaltetraLibParser extends EatParser
{
	public static final String DALTETRA_LIBRARY_NAME = "daltetra";

	private final Set<String> libNames;

	public ImportedDaltetraLibParser()
	{
		this.libNames = new HashSet<String>();

		// The set is seeded with the bare name because the pattern only matches the aliased form,
		// so plain "import daltetra" never adds anything.
		this.libNames.add(DALTETRA_LIBRARY_NAME);
	}

	@Override
	public String getPattern()
	{
		// An optional backslash between tokens allows Python line continuations; "\w++" captures
		// the alias.
		return String.format("^import\\s*+\\\\?\\s*+%s\\s*+\\\\?\\s*+as\\s*+\\\\?\\s*+(\\w++)", DALTETRA_LIBRARY_NAME);
	}

	public Set<String> getLibNames()
	{
		return this.libNames;
	}

	@Override
	public boolean matches(String input)
	{
		boolean match = super.matches(input);
		if (match)
		{
			// Records x from "import daltetra as x". Names accumulate across calls and are never
			// removed.
			String alias = matcher.group(1);
			libNames.add(alias);
		}

		return match;
	}
}
