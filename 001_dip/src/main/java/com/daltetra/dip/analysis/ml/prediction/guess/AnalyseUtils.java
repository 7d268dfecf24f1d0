/*
 * Counts how often each string value occurs in one column of an in-memory table. It returns the
 * counts as a map, as a list of value/count pairs, or as the values that reach a threshold.
 * getValueFreqs skips deleted rows and null cells, and getValueFreqs2 builds its list from it.
 * getValuesPresentMoreThan does its own counting over every row.
 */
package com.daltetra.dip.analysis.ml.prediction.guess;

import com.daltetra.dip.datalayer.memimpl.MemColumn;
import com.daltetra.dip.datalayer.memimpl.MemRow;
import com.daltetra.dip.datalayer.memimpl.MemTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class AnalyseUtils {
	
	/**
	 * Despite the name, this keeps values whose count is at least min, so min=2 keeps a value seen
	 * exactly twice. It also counts deleted rows and null cells, so null can be one of the
	 * returned values. The order follows HashMap iteration and is unspecified.
	 */
	public static List<String> getValuesPresentMoreThan(MemTable table, MemColumn col, int min) {
		Map<String, Integer> bag = new HashMap<>();
		for (int i = 0; i < table.nrows(); i++) {
			String v = table.rows.get(i).get(col);
			Integer cur = bag.get(v);
			if (cur == null) {
				cur = 0;
			}
			++cur;
			bag.put(v, cur);
		}
		List<String> list = new ArrayList<String>();
		for (Entry<String, Integer> e : bag.entrySet()) {
			if (e.getValue() >= min) {
				list.add(e.getKey());
			}
		}
		return list;
	}
	
	public static Map<String, Integer> getValueFreqs(MemTable table, MemColumn col) {
		Map<String, Integer> bag = new HashMap<>();
		for (int i = 0; i < table.nrows(); i++) {
			MemRow row = table.rows.get(i);
			if (row.isDeleted()) {
				continue;
			}
			String v = row.get(col);
			if (v == null) {
				continue;
			}
			Integer cur = bag.get(v);
			if (cur == null) {
				cur = 0;
			}
			++cur;
			bag.put(v, cur);
		}
		return bag;
	}
	
	
	public static class TermFreq {
		public String val;
		public int freq;

		public TermFreq(String val, int freq) {
			super();
			this.val = val;
			this.freq = freq;
		}
	}

	/**
	 * Wraps each entry from getValueFreqs in a TermFreq, so deleted rows and null cells are
	 * excluded here too and the order is unspecified.
	 */
	public static List<TermFreq> getValueFreqs2(MemTable table, MemColumn col) {
		List<TermFreq> ret = new ArrayList<>();
		for (Entry<String, Integer> e : getValueFreqs(table, col).entrySet()) {
			ret.add(new TermFreq(e.getKey(), e.getValue()));
		}
		return ret;
	}
}
