/*
 * Matches leading spaces and tabs at the input start, stopping before any line break.
 */
package com.daltetra.dip.server.datasets.renaming.code;

public class WhitespaceParser extends EatParser
{
	@Override
	public String getPattern()
	{
		return "^[^\\S\\r\\n]++";
	}
}
