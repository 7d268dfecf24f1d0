/*
 * Holds an ordered list of Token objects as an extraction pattern. join builds a new pattern with
 * one token appended, getComplexity sums the tokens' complexity values, and endsWithAnything
 * checks whether the last token is an Anything.
 */
package com.daltetra.dip.shaker.processors.transform.interactivedatapreparation;

import com.daltetra.dip.shaker.processors.transform.interactivedatapreparation.token.Anything;
import com.daltetra.dip.shaker.processors.transform.interactivedatapreparation.token.Token;
import com.daltetra.dip.utils.DKULogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TokenPattern {
	final List<? extends Token> tokens;

	public TokenPattern() {
		this.tokens = Collections.emptyList();
	}

	public TokenPattern(Token token) {
		this.tokens = Collections.singletonList(token);
	}
	
	public TokenPattern(List<? extends Token> tokens){
		this.tokens = tokens;
	}

	TokenPattern join(Token newToken){
		// The existing tokens are copied so this pattern keeps its list; this also works when
		// tokens is the list from Collections.emptyList or singletonList, which reject add.
		List<Token> newTokenList = new ArrayList<Token>(tokens);
		newTokenList.add(newToken);
		return new TokenPattern(newTokenList);
	}

	int getComplexity(){
		int complexity = 0;
		for (Token token : tokens){
			complexity +=token.complexity;
		}
		return complexity;
	}

	boolean endsWithAnything(){
		// An empty pattern has no last token, so it reports false instead of reading index -1.
		if (tokens.size()==0){
			return false;
		}
		
		return (tokens.get(tokens.size()-1) instanceof Anything);
	}

	private static DKULogger logger = DKULogger.getLogger("dku.shaker.idp.token_pattern");

}
