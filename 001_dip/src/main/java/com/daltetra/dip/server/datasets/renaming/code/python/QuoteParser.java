package com.daltetra.dip.server.datasets.renaming.code.python;

import com.daltetra.dip.server.datasets.renaming.code.EatParser;

class QuoteParser extends EatParser
{
	@Override
	public String getPattern()
	{
		// Matches a double-quoted string on one line. An escaped character (a quote or a backslash
		// among them) does not end it.
		return "^\"(?:\\\\.|[^\\n\"\\\\])*+\"";
	}
}
