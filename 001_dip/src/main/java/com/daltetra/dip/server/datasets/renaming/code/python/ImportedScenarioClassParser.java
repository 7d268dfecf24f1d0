/*
 * Matches the two Python import forms that bring the Scenario class in, and records the name code
 * would use to reach it. Because it tries two patterns in turn, it implements RegexParser directly
 * rather than extending EatParser. The module pattern is tried first, and when it matches the
 * class pattern is skipped. A flag remembers which pattern matched, so getMatch reads the right
 * matcher. Callers must call matches and get true before calling getMatch.
 */
package com.daltetra.dip.server.datasets.renaming.code.python;

import com.daltetra.dip.server.datasets.renaming.code.RegexParser;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ImportedScenarioClassParser implements RegexParser
{
	private static final String SCENARIO_MODULE_NAME = "scenario";
	private static final String SCENARIO_CLASS_NAME  = "Scenario";

	/**
	 * Names accumulate across calls and are never removed.
	 */
	private final Set<String> classNames;
	private final Pattern importModulePattern;
	private final Pattern importClassPattern;

	private Matcher importModuleMatcher;
	private Matcher importClassMatcher;
	/**
	 * Overwritten on every call to matches, so getMatch always reflects the latest attempt.
	 */
	private boolean matchesImportModulePattern;

	public ImportedScenarioClassParser()
	{
		this.classNames = new HashSet<String>();
		// Matches "import daltetra.scenario", with an optional alias.
		this.importModulePattern = Pattern.compile(
			String.format(
				"^import\\s*+\\\\?\\s*+%s\\.%s\\b(?:\\s*+\\\\?\\s*+as\\s*+\\\\?\\s*+(\\w++))?",
				ImportedDaltetraLibParser.DALTETRA_LIBRARY_NAME,
				SCENARIO_MODULE_NAME
			)
		);
		// Matches "from daltetra.scenario import Scenario", with an optional alias, optionally
		// after one aliased name and a comma.
		this.importClassPattern = Pattern.compile(
			String.format(
				"^from\\s*+\\\\?\\s*+%s\\.%s\\s*+\\\\?\\s*+import\\s*+\\\\?\\s*+(?:[\\w]++\\s*+\\\\?\\s*+as\\s*+\\\\?\\s*+[\\w]++,\\s*+\\\\?\\s*+)?%s\\b(?:\\s*+\\\\?\\s*+as\\s*+\\\\?\\s*+(\\w++))?",
				ImportedDaltetraLibParser.DALTETRA_LIBRARY_NAME,
				SCENARIO_MODULE_NAME,
				SCENARIO_CLASS_NAME
			)
		);
	}

	public Set<String> getClassNames()
	{
		return this.classNames;
	}

	@Override
	public boolean matches(String input)
	{
		importModuleMatcher = this.importModulePattern.matcher(input);
		matchesImportModulePattern = importModuleMatcher.find();

		if (matchesImportModulePattern)
		{
			// For example, "import daltetra.scenario as sc" records "sc.Scenario", while the
			// unaliased form records "daltetra.scenario.Scenario".
			String className =
				importModuleMatcher.group(1) == null ?
					ImportedDaltetraLibParser.DALTETRA_LIBRARY_NAME + "." + SCENARIO_MODULE_NAME :
					importModuleMatcher.group(1);
			className += "." + SCENARIO_CLASS_NAME;
			classNames.add(className);

			return true;
		}

		// Reached only when the module pattern failed, so the flag is false and getMatch will read
		// this matcher.
		importClassMatcher = this.importClassPattern.matcher(input);
		boolean match = importClassMatcher.find();

		if (match)
		{
			// For example, "from daltetra.scenario import Scenario as Sc" records "Sc", and the
			// unaliased form records "Scenario".
			String className =
				importClassMatcher.group(1) == null ? SCENARIO_CLASS_NAME : importClassMatcher.group(1);
			classNames.add(className);
		}

		return match;
	}

	@Override
	public String getMatch()
	{
		if (matchesImportModulePattern)
		{
			return importModuleMatcher.group(0);
		}
		else
		{
			return importClassMatcher.group(0);
		}
	}

	@Override
	public String getReplacement()
	{
		return getMatch();
	}

	@Override
	public int datasetReferences()
	{
		// Import lines add class names but never count as dataset references.
		return 0;
	}
}
