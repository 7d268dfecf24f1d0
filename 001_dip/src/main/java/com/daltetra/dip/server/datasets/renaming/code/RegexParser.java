/*
 * A parser is tested against input, then queried for its results.
 */
package com.daltetra.dip.server.datasets.renaming.code;

public interface RegexParser
{
	boolean matches(String input);

	String getMatch();

	String getReplacement();

	int datasetReferences();
}
