/*
 * Bundles a row with its column and row factories, and rejects a null for any of the three through
 * checkNotNull's NullPointerException. The fields are final and exposed only through getters, so
 * none of the three references can be reassigned after construction.
 */
package com.daltetra.dip.shaker.mrimpl.formats;

import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.RowFactory;
import com.google.common.base.Preconditions;

import java.io.Serializable;

public class RowWithFactories implements Serializable {
	private static final long serialVersionUID = -1L;

	private final ColumnFactory cf;
	private final RowFactory rf;
	private final Row row;
	
	public RowWithFactories(ColumnFactory cf, RowFactory rf, Row row) {
		this.cf = Preconditions.checkNotNull(cf);
		this.rf = Preconditions.checkNotNull(rf);
		this.row = Preconditions.checkNotNull(row);
	}
	
	public RowFactory getRowFactory() {
		return rf;
	}
	
	public ColumnFactory getColumnFactory() {
		return cf;
	}
	
	public Row getRow() {
		return row;
	}
}
