package com.daltetra.dip.docgen.resolver;

import org.apache.log4j.Logger;

/**
 * This exception should be thrown when an expected failure happen when resolving a placeholder.
 * 
 * Such failure is expected as in the contract with the caller, some placeholder are optional. 
 * But such failure are rare enough to be logger at erroor level to track them as they should be fixed.
 * 
 * An example of fail is the selection of a dashboard, which could have been removed.
 */
public class PlaceholderExpectedException extends Exception{
	/**
	 * This logger category differs from the "dku.docgen" one used by ExportOutputExecutor.
	 */
	private static final Logger logger = Logger.getLogger("dku.document.generation");

	public PlaceholderExpectedException(String message) {
		super(message);
	}
	public PlaceholderExpectedException(String message, Throwable e) {
		super(message, e);
	}
	
	/**Helper to create an exception and log an error at the same time*/
	public static PlaceholderExpectedException createWithLog(String message, Throwable e){
		logger.error(message, e);
		return new PlaceholderExpectedException(message, e);
	}
}
