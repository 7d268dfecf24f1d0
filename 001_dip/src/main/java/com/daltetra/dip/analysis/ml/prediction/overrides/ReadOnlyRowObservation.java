/*
 * Presents a RawObservation as a read-only Row, so scoring data can be read through the
 * Column-based row interface. The constructor passes the observation's toMap result to the
 * superclass. Reads look up each Column by its name in that map. Every write method, plus
 * getRowContext, isDeleted and the CellData overload of get, throws Error, so callers may only
 * read from it.
 */
package com.daltetra.dip.analysis.ml.prediction.overrides;

import com.daltetra.dip.datalayer.CellData;
import com.daltetra.dip.datalayer.Column;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.scoring.util.RawObservation;

public class ReadOnlyRowObservation extends RawObservation implements Row {

	public ReadOnlyRowObservation(RawObservation obs) {
		super(obs.toMap());
	}

	@Override
	public RowContext getRowContext() {
		throw new Error("unreachable");
	}

	/**
	 * Lookup is by name alone, so two Column objects with the same name read the same value.
	 */
	private boolean contains(Column cd) {
		return contains(cd.getName());
	}

	/**
	 * Returns null both for an absent column and for a stored null; otherwise it returns the
	 * value's toString, so a stored Double 3.0 comes back as "3.0".
	 */
	@Override
	public String get(Column cd) {
		if (!contains(cd)) {
			return null;
		}
		Object o = get(cd.getName());
		if (o == null) {
			return null;
		} else {
			return get(cd.getName()).toString();
		}
	}

	/**
	 * The default applies only when the column is absent; a present column holding null still
	 * returns null.
	 */
	public String get(Column cd, String defaultValue) {
		if (!contains(cd)) {
			return defaultValue;
		}
		return get(cd);
	}

	/**
	 * True for an absent column, a null value or an empty string alike.
	 */
	@Override
	public boolean empty(Column cd) {
		String v = get(cd);
		return (v == null || v.length() == 0);
	}

	/**
	 * An absent column gives NaN here, so the superclass lookup only sees names the map holds.
	 */
	@Override
	public double getAsDoubleOrNaN(Column cd) {
		if (contains(cd)) {
			return getAsDoubleOrNaN(cd.getName());
		} else {
			return Double.NaN;
		}
	}

	/**
	 * Throws Error rather than an Exception, so catch blocks for Exception do not stop it.
	 */
	@Override
	public void get(Column cd, CellData buf) {
		throw new Error("unreachable");
	}

	@Override
	public void put(Column key, String value) {
		throw new Error("unreachable");
	}

	@Override
	public void put(Column key, int value) {
		throw new Error("unreachable");
	}

	@Override
	public void put(Column key, long value) {
		throw new Error("unreachable");
	}

	@Override
	public void put(Column key, double value) {
		throw new Error("unreachable");
	}

	@Override
	public void put(Column key, boolean value) {
		throw new Error("unreachable");
	}

	@Override
	public Row with(Column key, String value) {
		throw new Error("unreachable");
	}

	@Override
	public Row with(Column key, int value) {
		throw new Error("unreachable");
	}

	@Override
	public Row with(Column key, long value) {
		throw new Error("unreachable");
	}

	@Override
	public Row with(Column key, double value) {
		throw new Error("unreachable");
	}

	@Override
	public Row with(Column key, boolean value) {
		throw new Error("unreachable");
	}

	@Override
	public void delete(Column key) {
		throw new Error("unreachable");
	}

	@Override
	public void delete() {
		throw new Error("unreachable");
	}

	/**
	 * Even this query throws, so code that checks whether rows are deleted must not be handed this
	 * type.
	 */
	@Override
	public boolean isDeleted() {
		throw new Error("unreachable");
	}

	@Override
	public Row with(ColumnFactory cf, String key, String value) {
		throw new Error("unreachable");
	}

}
