/*
 * Writes dataset rows as one GeoJSON FeatureCollection. The calls must come in order:
 * setOutputSchema, then header, then format once per row, then footer. header opens the collection
 * and splits the schema into a single geometry column and a list of property columns. format emits
 * one Feature per row through the shared JSONWriter, and footer closes the array and the outer
 * object. Rows with a blank or unparseable geometry produce no feature.
 */
package com.daltetra.dip.formats.geo;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.coremodel.SchemaColumn;
import com.daltetra.dip.datalayer.Column;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datasets.Type;
import com.daltetra.dip.output.StringOutputFormatter;
import com.daltetra.dip.shaker.processors.geo.GeoJSONUtils;
import com.daltetra.dip.shaker.types.GeoPoint;
import com.daltetra.dip.shaker.types.GeometryMeaning;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.ErrorContext;
import com.daltetra.dip.warnings.WarningsContext;

import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONWriter;
import org.locationtech.jts.geom.Geometry;

public class GeoJSONOutputFormatter extends StringOutputFormatter {
	private static final DKULogger logger = DKULogger.getLogger("dku.csv");

	/**
	 * Must be set before header, which reads its columns, and format, which looks up each
	 * property's type in it.
	 */
	private Schema outputSchema;
	/**
	 * Created by header and reused by format and footer, so neither can run before header.
	 */
	private JSONWriter wr;
	private String geoColumn;
	private Column geoCD;
	
	public GeoJSONOutputFormatter() {
		super("utf8");
	}

	@Override
	public void setOutputSchema(Schema schema) {
		this.outputSchema = schema;
	}

	public void header(ColumnFactory cf, Writer sb) {
		wr = new JSONWriter(sb);
		wr.object();
		wr.key("type").value("FeatureCollection");
		wr.key("features").array();
		// Each GEOMETRY or GEOPOINT column overwrites geoColumn, so with several such columns the
		// last one becomes the geometry. Every other column becomes a property.
		for(SchemaColumn schemaCol : outputSchema.getColumns()) {
			if (schemaCol.getType() == Type.GEOMETRY || schemaCol.getType() == Type.GEOPOINT)
				geoColumn = schemaCol.getName();
			else
				propertyCDs.add(cf.column(schemaCol.getName()));
		}
		// A schema with no geometry or geopoint column is rejected here, before any feature is
		// written.
		if (geoColumn == null)
			throw ErrorContext.iae("No geo column in dataset");
		else
			geoCD = cf.column(geoColumn);
		
	}

	private List<Column> propertyCDs = new ArrayList<>();
	private GeometryMeaning geometryMeaning = new GeometryMeaning();
	private GeoPoint geopointMeaning = new GeoPoint();
	public void format(Row row, ColumnFactory cf, Writer sb) {
		String geoVal = row.get(geoCD);
		
		// Blank geometry cells drop the whole row silently, with no warning, unlike invalid ones
		// below.
		if (StringUtils.isBlank(geoVal)) {
			return;
		}
		
		// The value is parsed as a general geometry first and as a geopoint only if that gives
		// null. A warning is raised only when both fail.
		Geometry geom = geometryMeaning.toGeometry(geoVal);
		if (geom == null)
			geom = geopointMeaning.toGeometry(geoVal);
		
		if (geom == null) {
			warningsContext.addWarning(WarningsContext.WarningType.OUTPUT_DATA_BAD_TYPE, "Unable to write row (invalid geopoint:" + geoVal + ")", logger);
			return;
		}
		
		wr.object();
			wr.key("type").value("Feature");
			// The GeoJSON text is reparsed into a JSONObject so it is written as a nested object,
			// not a quoted string.
			wr.key("geometry").value(new JSONObject(GeoJSONUtils.getGeoJSON(geom)));
			wr.key("properties").object();
				for (Column column : propertyCDs) {
					Type type = outputSchema.getColumn(column.getName()).getType();
					String value = row.get(column);
					// Blank property values leave the key out entirely rather than writing an
					// empty or null value.
					if (StringUtils.isBlank(value))
						continue;
					
					Object castValue = null;
					
					// The value is cast by column type. For an integer column "42" is written as
					// the number 42. "4x" throws NumberFormatException and falls back to the
					// string "4x", and bad JSON in array or object columns falls back the same
					// way.
					try {
						if (type.isInteger()) {
							castValue = Long.parseLong(value);
						} else if (type.isFloatingPoint()) {
							castValue = Double.parseDouble(value);
						} else if (type == Type.BOOLEAN) {
							castValue = Boolean.parseBoolean(value);
						} else if (!type.isPrimitive()) {
							if (type == Type.ARRAY) {
								castValue = new JSONArray(value);
							} else {
								castValue = new JSONObject(value);
							}
						} else {
							castValue = value;
						}
					} catch (JSONException | NumberFormatException ignored) {
						castValue = value;
					}
					
					wr.key(column.getName()).value(castValue);
				}
			wr.endObject();
		wr.endObject();
	}

	public void footer(ColumnFactory cf, Writer sb) throws Exception {
		wr.endArray();
		wr.endObject();
	}

	@Override
	public void cancel(OutputStream os) throws Exception {
		
	}
	

}
