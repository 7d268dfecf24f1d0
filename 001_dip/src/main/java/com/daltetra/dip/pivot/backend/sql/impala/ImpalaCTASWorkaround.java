/*
 * Blocks until a statement run through an old Hive JDBC driver has finished on the server, by
 * polling the operation status through the statement's private Thrift client and operation handle.
 * Version detection asks the driver metadata first and falls back to probing by reflection for a
 * transportLock field; only drivers judged older than 0.13 are polled. Both public entry points
 * load HiveStatement by name first, so when the Hive driver is not on the classpath they return
 * quietly instead of failing.
 */
package com.daltetra.dip.pivot.backend.sql.impala;

import com.daltetra.dip.utils.DKULogger;
import com.daltetra.hproxy.utils.Reflector;

import java.sql.SQLException;
import java.sql.Statement;

import org.apache.hive.jdbc.HiveStatement;
import org.apache.hive.jdbc.Utils;
import org.apache.hive.service.cli.thrift.TCLIService;
import org.apache.hive.service.cli.thrift.TGetOperationStatusReq;
import org.apache.hive.service.cli.thrift.TGetOperationStatusResp;
import org.apache.hive.service.cli.thrift.TOperationHandle;

public class ImpalaCTASWorkaround {

	private static DKULogger logger = DKULogger.getLogger(ImpalaCTASWorkaround.class);
	
	private static boolean isHiveStatementLessThan013Impl(Statement stmt) {
		
        // The reflector uses the statement's own class loader, so private fields are looked up on
        // the driver's classes.
        Reflector reflector = new Reflector(stmt.getClass().getClassLoader());
        
        // Statements from any other driver are never treated as old.
        if (stmt instanceof HiveStatement) {
        	try {
                int majorVersion = stmt.getConnection().getMetaData().getDriverMajorVersion();
                int minorVersion = stmt.getConnection().getMetaData().getDriverMinorVersion();
                logger.info("Hive driver is " + majorVersion + "." + minorVersion);
                // A major version of 1 or more settles it; a 0.x driver or a metadata failure
                // falls through to the reflective probe below.
                if (majorVersion >= 1) {
                	return false;
                }
            } catch (SQLException e) {
            	logger.warn("Could not get Hive version directly from driver", e);
            }
        	try {
        		// Old Hive driver (0.12 and below) did not have separated lock for transport
            	reflector.getAttribute(stmt, "transportLock");
            	logger.debug("Transport lock found => Hive >=0.13");
                return false;
            } catch (Exception e) {	
            	logger.debug("No transport lock => Hive <0.13");
                return true;
            }
        } else {
            return false;
        }
    }
    
    /*
     * Checks that the Hive JDBC driver is available before touching HiveStatement in a separate method
     */
    public static boolean isHiveStatementLessThan013(Statement stmt) {
    	try {
    		Class.forName("org.apache.hive.jdbc.HiveStatement");
            return isHiveStatementLessThan013Impl(stmt);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
    
    /**
     * The ClassNotFoundException is swallowed, but any failure from the wait itself propagates to
     * the caller.
     */
    public static void waitForCTAS(Statement stmt) throws Exception {
    	try {
    		Class.forName("org.apache.hive.jdbc.HiveStatement");
    		waitForCTASImpl(stmt);
    	} catch (ClassNotFoundException e) {
    	}
    }
    
    /*
     * Wait for CTAS to finish, and if it failed, throw an SQLException.
     */
    private static void waitForCTASImpl(Statement stmt) throws Exception {
    	
    	Reflector reflector = new Reflector(stmt.getClass().getClassLoader());
    	
    	// The version check runs on every call, so each wait repeats the metadata query or
    	// reflective probe before polling starts.
    	if (!isHiveStatementLessThan013(stmt)) {
    		// Only applies to Hive drivers older than 0.13
    		return;
    	}
    	    	
    	// Both the handle and the Thrift client are private driver fields, read reflectively; the
    	// same request object is reused for every poll.
    	TOperationHandle stmtHandle = (TOperationHandle) reflector.getAttribute(stmt, "stmtHandle");
        TCLIService.Iface client = (TCLIService.Iface) reflector.getAttribute(stmt, "client");
        
        TGetOperationStatusReq statusReq = new TGetOperationStatusReq(stmtHandle);

        boolean requestComplete = false;
        
        while (!requestComplete) {
            try {
                TGetOperationStatusResp statusResp = client.GetOperationStatus(statusReq);

                // A non-success status throws here and is rewrapped by the catch below.
                Utils.verifySuccessWithInfo(statusResp.getStatus());
                // A response without an operation state leaves the loop polling again.
                if (statusResp.isSetOperationState()) {
                    switch (statusResp.getOperationState()) {
                        case CLOSED_STATE:
                        case FINISHED_STATE:
                        	return;
                        case CANCELED_STATE:
                            // 01000 -> warning
                            throw new SQLException("Query was cancelled", "01000");
                        case ERROR_STATE:
                            // SQLState is -> HY000
                            throw new SQLException("Query failed", "HY000");
                        case UKNOWN_STATE:
                            throw new SQLException("Unknown query", "HY000");
                        case INITIALIZED_STATE:
                        case PENDING_STATE:
                        case RUNNING_STATE:
                            break;
                    }
                }
            } catch (Exception ex) {
                // Every failure in the poll, including the SQLExceptions thrown above for
                // cancelled, failed or unknown queries, is rewrapped here with SQLState 08S01, so
                // callers see that state and find the specific message inside the wrapped text.
                throw new SQLException(ex.toString(), "08S01", ex);
            }
            // Polls every 100 ms with no timeout; the loop ends only on a closed or finished state
            // or an exception.
            Thread.sleep(100);
        }
    }
}
