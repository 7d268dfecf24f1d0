/*
 * Matches an import of Dataset from daltetra and collects the local names under which Dataset
 * becomes usable. The set starts empty and only fills as imports match.
 */
package com.daltetra.dip.server.datasets.renaming.code.python;

import com.daltetra.dip.server.datasets.renaming.code.EatParser;

import java.util.HashSet;
import java.util.Set;

final class ImportedDatasetFactoryParser extends EatParser
{
	public static final String DATASET_FACTORY_NAME = "Dataset";

	private final Set<String> factoryNames;

	public ImportedDatasetFactoryParser()
	{
		this.factoryNames = new HashSet<String>();
	}

	@Override
	public String getPattern()
	{
		// Matches "from daltetra import Dataset", optionally preceded by one aliased name and a
		// comma, with an optional alias and backslash continuations.
		return String.format(
			"^from\\s*+\\\\?\\s*+(?:%s)\\s*+\\\\?\\s*+import\\s*+\\\\?\\s*+(?:[\\w]++\\s*+\\\\?\\s*+as\\s*+\\\\?\\s*+[\\w]++,\\s*+\\\\?\\s*+)?%s\\b(?:\\s*+\\\\?\\s*+as\\s*+\\\\?\\s*+(\\w++))?",
			ImportedDaltetraLibParser.DALTETRA_LIBRARY_NAME,
			DATASET_FACTORY_NAME
		);
	}

	public Set<String> getFactoryNames()
	{
		return this.factoryNames;
	}

	@Override
	public boolean matches(String input)
	{
		boolean match = super.matches(input);
		if (match)
		{
			// Group 1 is the only capturing group, so it is null exactly when no alias follows
			// Dataset. For example, "from daltetra import Dataset as DS" adds "DS", while the
			// plain form adds "Dataset".
			if (matcher.group(1) == null)
			{
				factoryNames.add(DATASET_FACTORY_NAME);
			}
			else
			{
				String alias = matcher.group(1);
				factoryNames.add(alias);
			}
		}

		return match;
	}
}
