/*
 * Scatter response with a single x/y pair and named value axes, all created empty.
 */
package com.daltetra.dip.pivot.backend.model.scatter;

import java.util.HashMap;
import java.util.Map;

public class PTScatterResponse extends PTCommonScatterResponse {     

	public ScatterAxis xAxis  = new ScatterAxis();
	public ScatterAxis yAxis = new ScatterAxis();
	public Map<String, ScatterAxis> values = new HashMap<String, ScatterAxis>();
}
