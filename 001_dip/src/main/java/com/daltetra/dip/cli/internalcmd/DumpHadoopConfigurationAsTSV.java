/*
 * Prints every property of a Hadoop Configuration to standard output as tab-separated rows with a
 * key and a value column, using the product's own output formatter. Each command-line argument is
 * first registered as an extra default Hadoop resource so its properties appear in the dump. The
 * formatter then writes a header, one row per configuration entry, and a footer.
 */
package com.daltetra.dip.cli.internalcmd;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.streamimpl.StreamColumnFactory;
import com.daltetra.dip.datalayer.streamimpl.StreamRowFactory;
import com.daltetra.dip.datasets.Type;
import com.daltetra.dip.formats.FormatFactory;
import com.daltetra.dip.input.formats.csv.CSVFormatExtractor;
import com.daltetra.dip.output.OutputFormatter;
import com.daltetra.dip.security.DSSAuthCtx;
import com.daltetra.dip.server.datasets.DatasetReadAPIUtils;

import java.util.Map;

import org.apache.hadoop.conf.Configuration;

public class DumpHadoopConfigurationAsTSV {
    public static void main(String[] args) throws Exception {
        // Registered before the format lookup and formatter build below.
        FormatFactory.registerFormatType(CSVFormatExtractor.META);

        for (String arg : args) {
            // Added before the Configuration below is constructed, so iterating it includes these
            // resources.
            Configuration.addDefaultResource(arg);
        }

        DatasetReadAPIUtils.FormatDef formatDef = DatasetReadAPIUtils.getFormatDef("tsv-excel-header", null);
        OutputFormatter formatter = FormatFactory.buildFormatter(DSSAuthCtx.newNone(), null, formatDef.formatMeta.getType(), formatDef.params);

        Schema schema = new Schema();
        schema.addColumn("key", Type.STRING);
        schema.addColumn("value", Type.STRING);
        formatter.setOutputSchema(schema);

        StreamColumnFactory cf = new StreamColumnFactory();
        StreamRowFactory rf = new StreamRowFactory();

        Configuration conf = new Configuration();

        formatter.header(cf, System.out);
        for (Map.Entry<String, String> kv : conf) {
            Row row = rf.row();
            row.put(cf.column("key"), kv.getKey());
            row.put(cf.column("value"), kv.getValue());
            formatter.format(row, cf, System.out);
        }
        formatter.footer(cf, System.out);
    }
}
