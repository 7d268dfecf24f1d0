/*
 * Reads Hive RCFile data for the shared Hive extractor by supplying the input format, a key and
 * value pair for the record reader, and a schema guess. The value's class comes from the serde, so
 * its type follows the configured serde class. The schema is built from the column count stored in
 * the file's metadata. Because only a count is read, every column is named by position and typed
 * STRING.
 */
package com.daltetra.dip.input.formats.hive.rcfile;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.datasets.Type;
import com.daltetra.dip.input.formats.hive.HiveFormatExtractor;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hive.ql.io.RCFile;
import org.apache.hadoop.hive.ql.io.RCFileInputFormat;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.SequenceFile;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.io.Writable;
import org.apache.hadoop.mapred.InputFormat;
import org.apache.hadoop.mapred.RecordReader;

public class RCFileFormatExtractor extends HiveFormatExtractor<RCFileFormatConfig> {

    public RCFileFormatExtractor(RCFileFormatConfig config) {
        super(config);
    }

    @SuppressWarnings("unchecked")
    @Override
    public InputFormat<Writable,Writable> createInputFormat() {
        return new RCFileInputFormat();
    }

    @Override
    public Writable getKey(Object serde, RecordReader<Writable,Writable> recordReader) {
        // The key is a fresh LongWritable, whatever serde or reader is passed.
        return new LongWritable();
    }

    @Override
    public Writable getValue(Object serde, RecordReader<Writable,Writable> recordReader) {
        try {
            // Instantiates the serde's serialized class through its no-argument constructor, and
            // any reflection failure becomes a RuntimeException.
            return (Writable)serdeAccessUtils.getSerializedClass(serde).newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Unable to instanciate value class", e);
        }
    }

    @Override
    protected Schema inferSchema(FileSystem fs, Path hdfsPath) throws IOException {
        Schema schema = new Schema();
        Configuration configuration = new Configuration();
        RCFile.Reader reader = new RCFile.Reader(fs, hdfsPath, configuration);
        try {
            SequenceFile.Metadata metadata = reader.getMetadata();
            Text key = new Text("hive.io.rcfile.column.number");
            // The metadata entry must exist and parse as a decimal int. A value of 3 yields col_1,
            // col_2 and col_3, all STRING.
            int nbCols = Integer.parseInt(metadata.get(key).toString());

            for (int i = 0; i < nbCols; i++) {
                schema.addColumn("col_" + (i+1), Type.STRING);
            }
        } finally {
            // Closing in finally releases the reader even when the metadata lookup or the parse
            // throws.
            reader.close();
        }
        return schema;
    }

}
