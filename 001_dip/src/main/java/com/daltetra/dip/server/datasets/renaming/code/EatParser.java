/*
 * Base for parsers that match one regex at the current input position and return the matched text
 * unchanged as their replacement.
 */
package com.daltetra.dip.server.datasets.renaming.code;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class EatParser implements RegexParser
{
	public abstract String getPattern();

	private final Pattern pattern;

	protected Matcher matcher;

	public EatParser()
	{
		// getPattern is called from this constructor before any subclass fields are set, so a
		// subclass pattern must not depend on instance fields.
		this.pattern = Pattern.compile(this.getPattern(), Pattern.DOTALL);
	}

	@Override
	public boolean matches(String input)
	{
		// The matcher is kept for getMatch, which is only valid after this has returned true.
		matcher = pattern.matcher(input);
		return matcher.find();
	}

	@Override
	public String getMatch()
	{
		return matcher.group(0);
	}

	@Override
	public String getReplacement()
	{
		return getMatch();
	}

	@Override
	public int datasetReferences()
	{
		return 0;
	}

}
