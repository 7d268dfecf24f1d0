package com.daltetra.dip.recipes.code.scala;

/**
 *
 * How Scala code snippets will be compiled.
 *
 */
public enum CodeMode {
	
	/** The code snippet forms the body of a parameterless function*/
	FREE_FORM,
	
	/** The code snippet contains one (or many if overloaded) function definition.
	 * Only the first/unique one is searched and called with the correct number
	 * of argument. */
	FUNCTION;
}
