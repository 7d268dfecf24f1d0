/*
 * Matches a leading Python # comment, plus its newline when one follows.
 */
package com.daltetra.dip.server.datasets.renaming.code.python;

import com.daltetra.dip.server.datasets.renaming.code.EatParser;

class CommentParser extends EatParser
{
	@Override
	public String getPattern()
	{
		return "^\\#[^\\n]*+\\n?";
	}
}
