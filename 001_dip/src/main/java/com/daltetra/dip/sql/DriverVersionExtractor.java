/*
 * Builds two one-line, readable summaries of a JDBC connection's metadata, one for the driver and
 * one for the database. Each public method joins the results of several private helpers, and every
 * helper catches any Throwable from its metadata calls and returns fallback text instead, so one
 * failing or unsupported query never stops the summary.
 */
package com.daltetra.dip.sql;

import com.daltetra.dip.utils.ExceptionUtils;

import java.sql.DatabaseMetaData;

public class DriverVersionExtractor {
	private final DatabaseMetaData meta;
	public DriverVersionExtractor(DatabaseMetaData meta) {
		this.meta = meta;
	}

	/**
	 * With JDBC major 4 and minor 2 the middle part reads "(JDBC 4.2)"; the name comes first and
	 * the driver version last.
	 */
	public String getFormattedDriverInfos() {
		return String.format("Driver: %s (%s) %s", getFormattedDriverName(), getFormattedJDBCVersion(), getFormattedDriverVersion());
	}

	public String getFormattedDatabaseInfos() {
		// Parts are joined by single spaces; a driver reporting 0 for the limits yields "rowSize=0
		// stmts=0", which JDBC defines as no limit or unknown.
		return String.format("Database: %s %s %s %s", getFormattedDatabaseName(), getFormattedDatabaseVersion(), getFormattedMaxRowSize(), getFormattedMaxStatements());
	}

	private String getFormattedDriverName() {
		try {
			return meta.getDriverName();
		} catch (Throwable e) {
			return "Unknown driver (" + ExceptionUtils.getMessageWithCauses(e) + ")";
		}
	}

	/**
	 * All three calls share one try block, so if any of them throws, the whole part is replaced by
	 * the fallback and the calls that succeeded are dropped.
	 */
	private String getFormattedDriverVersion() {
		try {
			String version = meta.getDriverVersion();
			int major = meta.getDriverMajorVersion();
			int minor = meta.getDriverMinorVersion();
			return String.format("%s (%s.%s)", version, major, minor);
		} catch (Throwable e) {
			return "Unknown driver version (" + ExceptionUtils.getMessageWithCauses(e) + ")";
		}
	}

	private String getFormattedJDBCVersion() {
		try {
			int major = meta.getJDBCMajorVersion();
			int minor = meta.getJDBCMinorVersion();
			return String.format("JDBC %s.%s", major, minor);
		} catch (Throwable e) {
			return "Unknown JDBC version (" + ExceptionUtils.getMessageWithCauses(e) + ")";
		}
	}

	private String getFormattedDatabaseName() {
		try {
			return meta.getDatabaseProductName();
		} catch (Throwable e) {
			return "Unknown database (" + ExceptionUtils.getMessageWithCauses(e) + ")";
		}
	}

	/**
	 * Unlike the name and version helpers, this fallback and the statements fallback leave out the
	 * exception message and keep the key=value form.
	 */
	private String getFormattedMaxRowSize() {
		try {
			return String.format("rowSize=%s", meta.getMaxRowSize());
		} catch (Throwable e) {
			return "rowSize=N/A";
		}
	}

	private String getFormattedMaxStatements() {
		try {
			return String.format("stmts=%s", meta.getMaxStatements());
		} catch (Throwable e) {
			return "stmts=N/A";
		}
	}

	private String getFormattedDatabaseVersion() {
		try {
			String version = meta.getDatabaseProductVersion();
			int major = meta.getDatabaseMajorVersion();
			int minor = meta.getDatabaseMinorVersion();
			return String.format("%s (%s.%s)", version, major, minor);
		} catch (Throwable e) {
			return "Unknown database version (" + ExceptionUtils.getMessageWithCauses(e) + ")";
		}
	}
}
