/*
 * Supplies the column type mapping for a pivot request, computing it with ColumnMappingSQLExecutor
 * only when the execution context's cache holds none and storing the result back into that cache
 * for later callers. Whether freshly computed or reused, the mapping is validated against the
 * request's axes before it is returned, so a cached mapping is still checked for each new request.
 */
package com.daltetra.dip.pivot.backend.sql.executors;

import com.daltetra.dip.futures.FutureProgress;
import com.daltetra.dip.pivot.backend.model.AxisDef;
import com.daltetra.dip.pivot.backend.model.PivotTableTensorRequest;
import com.daltetra.dip.pivot.backend.sql.queries.ColumnMapper;
import com.daltetra.dip.utils.DKULogger;

import java.util.concurrent.Callable;

/**
 * Returns column mapping when:
 * 	- column mapping is not yet cached -> compute it and cache it
 * 	- column mapping is already cached -> returns cache content
 */
public class ColumnMappingHybridExecutor implements Callable<ColumnMapper> {
	
	private static DKULogger logger = DKULogger.getLogger(ColumnMappingHybridExecutor.class);
	private ExecutionContext ctx;

	public ColumnMappingHybridExecutor(ExecutionContext ctx) {
		this.ctx = ctx;
	}
	
	/**
	 * Only tensor requests carry axes to validate; a null request or a request of any other type
	 * passes with no check.
	 */
	private void checkTypes(ColumnMapper mapper) throws Exception {
		if (ctx.req == null) {
			return;	
		}
		if (ctx.req instanceof PivotTableTensorRequest) {
    		PivotTableTensorRequest treq = (PivotTableTensorRequest) ctx.req;
			for (AxisDef axis : treq.axes) {
				checkAxis(mapper, axis);
			}
		}
	}
	
	/**
	 * Date axes need a DATE column and numerical axes a NUMBER column, geometry and geopoint axes
	 * are always rejected, and any other axis type accepts whatever column type it finds.
	 */
	private void checkAxis(ColumnMapper mapper, AxisDef axis) throws Exception {
		ColumnMapper.TypedExpr column = mapper.get(axis.column);
		switch (axis.type) {
			case DATE:
				if (column.type.type != ColumnMapper.BaseType.DATE) {
					throw new Exception("Type of column " + axis.column + " is not a DATE, but " + column.type.name());
				}
				break;
			case NUMERICAL:
				if (column.type.type != ColumnMapper.BaseType.NUMBER) {
					throw new Exception("Type of column " + axis.column + " is not NUMBER, but " + column.type.name());
				}
				break;
			case GEOMETRY:
			case GEOPOINT:
				throw new IllegalArgumentException("Geometry column not supported here");
			default:
				break;
		}
	}

	public ColumnMapper call() throws Exception {
		
		// The progress state is closed by try-with-resources, so it is popped even when computing
		// or validating throws.
		try (FutureProgress.AutocloseableFutureProgressState progress = FutureProgress.pushAutoCloseableState("Detecting data types...")) {
			if (ctx.cache.columnMapper == null) {
				ColumnMappingSQLExecutor executor = new ColumnMappingSQLExecutor(ctx);
				ctx.cache.columnMapper = executor.call();
			} else {
				logger.info("Reuse cached column type mapping");
			}
			// Validation runs after caching, so a type mismatch throws while the computed mapping
			// stays cached for the next call.
			checkTypes(ctx.cache.columnMapper);
			return ctx.cache.columnMapper;
		}
	}

}
