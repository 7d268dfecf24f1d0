/*
 * Routes each row to one of several outputs according to the value in a single column, with the
 * first matching rule winning. Rules are appended in order as string, boolean or numeric
 * comparisons, and each holds its own target output. A row that matches no rule goes to the
 * default output if one is set. Cancellation and the memory limit are passed on to every non-null
 * target.
 */
package com.daltetra.dip.dataflow.exec.split;

import com.daltetra.dip.classpathfix.DKUDoubles;
import com.daltetra.dip.datalayer.Column;
import com.daltetra.dip.datalayer.ProcessorOutput;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.shaker.types.Boolean;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 
 * Implements column-based splitting: according to the value of a column, dispatch to the target ProcessorOutput
 *
 */
public class ColumnBasedSplitProcessorOutput extends AbstractSplitProcessorOutput {
	
	/**
	 * A single split rule, pairing the value to test with the output that matching rows go to;
	 * this base class compares values as text.
	 */
	private static class FilteredOutput {
		public String value;
		public ProcessorOutput output;
		public Column col;
		public boolean caseSensitive;
		public FilteredOutput(Column c, String v, boolean cs, ProcessorOutput o) {
			col = c;
			value = v;
			caseSensitive = cs;
			output = o;
		}
		
		public boolean matches(Row row) {
			String v = row.get(col);
			// A blank configured value is a rule for empty cells. For example, a value of " "
			// matches a cell that is null, "" or all whitespace, and the case flag plays no part
			// here.
			if (StringUtils.isBlank(value)) {
				return StringUtils.isBlank(v);
			} else {
				// With caseSensitive false, a value of "Paris" also matches "PARIS". A null cell
				// never matches a non-blank value.
				if (caseSensitive) {
					return value.equals(v);
				} else {
					return value.equalsIgnoreCase(v);
				}
			}
			
		}
	}
	
	/**
	 * Compares cells by boolean meaning rather than by text; the caseSensitive flag is stored but
	 * never consulted.
	 */
	private static class FilteredBooleanOutput extends FilteredOutput {
		
		private final Boolean booleanMeaning = new Boolean();
		private final java.lang.Boolean booleanValue;

		public FilteredBooleanOutput(Column c, String v, boolean cs, ProcessorOutput o) {
			super(c, v, cs, o);
			booleanValue = booleanMeaning.parseNoFail(v);
		}
		
		@Override
		public boolean matches(Row row) {
			String v = row.get(col);
			// The cell goes through the same parser that read the configured value in the
			// constructor, so different spellings that parse to the same boolean are treated as
			// equal.
			java.lang.Boolean boolV = booleanMeaning.parseNoFail(v);
			return boolV == booleanValue;
		}
	}

	/**
	 * Compares the parsed numbers instead of the raw text, and ignores the caseSensitive flag.
	 */
	private static class FilteredNumericalOutput extends FilteredOutput {
		
		private final Double numericalValue;

		public FilteredNumericalOutput(Column c, String v, boolean cs, ProcessorOutput o) {
			super(c, v, cs, o);
			numericalValue = DKUDoubles.tryParse(v);
		}
		
		@Override
		public boolean matches(Row row) {
			String v = row.get(col);
			Double numV = DKUDoubles.tryParse(v);
			// A configured value that fails to parse leaves numericalValue null, so that rule
			// never matches any row.
			return numericalValue != null && numericalValue.equals(numV);
		}
	}
	
	/**
	 * Rules are tested in the order they were added, so an earlier rule shadows any later rule
	 * that the same row would also match.
	 */
	private final List<FilteredOutput> outputs = new ArrayList<FilteredOutput>();
	private ProcessorOutput defaultOutput;
	private final Column col;
	
	public ColumnBasedSplitProcessorOutput(Column col, SplitRecipePayloadParams params) {
		this.col = col;
		this.params = params;
	}
	
	public void addOutput(String value, boolean caseSensitive, ProcessorOutput output) {
		
		// A null value is logged and skipped without adding a rule, so rows that would have
		// matched it go on to the later rules or the default.
		if (value == null) {
			logger.warn("added a value split with null value");
			return;
		}
		
		outputs.add(new FilteredOutput(col, value, caseSensitive, output));
	}
	
	public void addBooleanOutput(String value, boolean caseSensitive, ProcessorOutput output) {
		if (value == null) {
			logger.warn("added a value split with null value");
			return;
		}

		outputs.add(new FilteredBooleanOutput(col, value, caseSensitive, output));
	}
	
	public void addFloatingPointOutput(String value, boolean caseSensitive, ProcessorOutput output) {
		if (value == null) {
			logger.warn("added a value split with null value");
			return;
		}

		outputs.add(new FilteredNumericalOutput(col, value, caseSensitive, output));
	}
	
	@Override
	public void setDefaultOutput(ProcessorOutput output) {
		defaultOutput = output;
	}
	
	@Override
	public void emitRow(Row row) throws Exception {
		// Computed columns are added first so that rules on them can be tested. The rules are
		// checked against rowCopy, while row itself is what gets emitted.
		enrichRowWithComputedColumns(row);
		for (FilteredOutput fo : outputs) {
			if (fo.matches(rowCopy)) {
				// A matching rule with a null output drops the row; it still returns, so the row
				// never reaches the default output.
				if (fo.output != null) {
					fo.output.emitRow(row);					
				}
				return;
			}
		}
		// When no rule matches and no default is set, the row is dropped without any error.
		if (defaultOutput != null) {
			defaultOutput.emitRow(row);
		}
	}

	@Override
	public void lastRowEmitted() throws Exception {
	}

	@Override
	public void cancel() throws Exception {
		// Every target is cancelled, including the default output.
		for (FilteredOutput fo : outputs) {
			if (fo.output != null) {
				fo.output.cancel();
			}
		}
		if (defaultOutput != null) {
			defaultOutput.cancel();
		}
	}

	@Override
	public void setMaxMemoryUsed(long size) {
		// Each output is given the full size; the limit is not split between outputs.
		for (FilteredOutput fo : outputs) {
			if (fo.output != null) {
				fo.output.setMaxMemoryUsed(size);
			}
		}
		if (defaultOutput != null) {
			defaultOutput.setMaxMemoryUsed(size);
		}
	}
	
	private static Logger logger = Logger.getLogger("dku.split.columnbased");
}
