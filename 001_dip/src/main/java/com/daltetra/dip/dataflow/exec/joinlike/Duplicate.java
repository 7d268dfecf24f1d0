package com.daltetra.dip.dataflow.exec.joinlike;

/**
 * Pairs a column of one dataset with a column of another; dataset numbers are package-private,
 * column names public.
 */
public class Duplicate {

	int dataset1;
	public String column1;
	
	int dataset2;
	public String column2;
	
	public Duplicate(int dataset1, String column1, int dataset2, String column2) {
		this.dataset1 = dataset1;
		this.column1 = column1;
		this.dataset2 = dataset2;
		this.column2 = column2;
	}

}
