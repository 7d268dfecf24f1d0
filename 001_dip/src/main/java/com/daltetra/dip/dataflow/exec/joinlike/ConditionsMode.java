/*
 * Four modes for how matching conditions are set up.
 */
package com.daltetra.dip.dataflow.exec.joinlike;

public enum ConditionsMode {
	AND,
	OR,
	NATURAL,
	CUSTOM
}
