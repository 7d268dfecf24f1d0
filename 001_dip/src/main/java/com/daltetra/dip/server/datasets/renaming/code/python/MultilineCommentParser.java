/*
 * Matches a '''-delimited block at the input start. It can span lines because EatParser compiles
 * with DOTALL.
 */
package com.daltetra.dip.server.datasets.renaming.code.python;

import com.daltetra.dip.server.datasets.renaming.code.EatParser;

class MultilineCommentParser extends EatParser
{
	@Override
	public String getPattern()
	{
		return "^'''(?:(?!''').)*+'''";
	}
}
