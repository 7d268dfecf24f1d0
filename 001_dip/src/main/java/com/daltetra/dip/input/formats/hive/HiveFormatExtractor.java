/*
 * Subclasses supply the InputFormat, the key and value objects the record reader fills, and schema
 * inference; this class drives the reading. extract builds a serde for the schema's column names
 * and reads every split the InputFormat gives for the path. It deserializes each record and copies
 * its struct fields into a row by position, then signals the end of output once. createSerde
 * builds the serde by reflection on a fresh copy of the config's table properties, with every
 * column typed string; HiveFileOutputWriter uses the same routine.
 */
package com.daltetra.dip.input.formats.hive;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.coremodel.SchemaColumn;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.ProcessorOutput;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.RowFactory;
import com.daltetra.dip.input.formats.FormatExtractor;

import java.io.IOException;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hive.serde2.AbstractSerDe;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.PrimitiveObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.StructField;
import org.apache.hadoop.hive.serde2.objectinspector.StructObjectInspector;
import org.apache.hadoop.io.Writable;
import org.apache.hadoop.mapred.FileInputFormat;
import org.apache.hadoop.mapred.InputFormat;
import org.apache.hadoop.mapred.InputSplit;
import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapred.RecordReader;
import org.apache.hadoop.mapred.Reporter;

/**
 * Reads the files of a Hive file format: the format's InputFormat gives records, the configured serde
 * turns each into a row (every column as a string, null for a null field).
 */
public abstract class HiveFormatExtractor<C extends HiveFileFormatConfig> implements FormatExtractor {
    /** Access to the serde objects, which the extractors get untyped. */
    public static class SerdeAccessUtils {
        /** The Writable class the serde reads and writes. */
        public Class<? extends Writable> getSerializedClass(Object serde) {
            // The untyped serde must be an AbstractSerDe, or this cast throws a
            // ClassCastException.
            return ((AbstractSerDe) serde).getSerializedClass();
        }

        /** The serde of the config, initialised for string columns of those names. */
        public AbstractSerDe createSerde(HiveFileFormatConfig config, List<String> columnNames, Configuration conf) throws IOException {
            try {
                // The class named by getSerdeClass (the format's default when serdeClass is blank)
                // needs a public no-argument constructor.
                AbstractSerDe serde = (AbstractSerDe) Class.forName(config.getSerdeClass()).getConstructor().newInstance();
                // getTableProperties builds a new Properties object on each call, so setting the
                // columns below does not change the config.
                Properties props = config.getTableProperties();
                props.setProperty("columns", String.join(",", columnNames));
                props.setProperty("columns.types", columnNames.stream().map(c -> "string").collect(Collectors.joining(":")));
                serde.initialize(conf, props);
                return serde;
            } catch (ReflectiveOperationException | org.apache.hadoop.hive.serde2.SerDeException e) {
                // Failures in the class lookup, the construction or the serde's initialisation all
                // come out as one IOException that names the serde class.
                throw new IOException("Cannot create serde " + config.getSerdeClass(), e);
            }
        }
    }

    protected final C config;
    protected final SerdeAccessUtils serdeAccessUtils = new SerdeAccessUtils();

    protected HiveFormatExtractor(C config) {
        this.config = config;
    }

    public abstract InputFormat<Writable, Writable> createInputFormat();

    public abstract Writable getKey(Object serde, RecordReader<Writable, Writable> recordReader);

    public abstract Writable getValue(Object serde, RecordReader<Writable, Writable> recordReader);

    protected abstract Schema inferSchema(FileSystem fs, Path hdfsPath) throws IOException;

    /** The schema of a file of this format. */
    public Schema detectSchema(FileSystem fs, Path hdfsPath) throws IOException {
        return inferSchema(fs, hdfsPath);
    }

    /** Emits the rows of a file (columns of the schema, in order) to out; returns the row count. */
    public long extract(FileSystem fs, Path hdfsPath, Schema schema, ColumnFactory cf, RowFactory rf, ProcessorOutput out) throws Exception {
        List<String> names = schema.getColumns().stream().map(SchemaColumn::getName).collect(Collectors.toList());
        JobConf jobConf = new JobConf(fs.getConf());
        // The path is qualified with the file system's scheme and authority, so the InputFormat
        // resolves it against this fs.
        FileInputFormat.setInputPaths(jobConf, fs.makeQualified(hdfsPath));
        // Column names come from the schema, so field i of the serde's struct corresponds to the
        // schema's column i.
        AbstractSerDe serde = serdeAccessUtils.createSerde(config, names, jobConf);
        StructObjectInspector oi = (StructObjectInspector) serde.getObjectInspector();
        List<? extends StructField> fields = oi.getAllStructFieldRefs();
        InputFormat<Writable, Writable> inputFormat = createInputFormat();
        long count = 0;
        // The 1 is only a hint for the number of splits; every split returned is read, each with
        // its own reader.
        for (InputSplit split : inputFormat.getSplits(jobConf, 1)) {
            RecordReader<Writable, Writable> reader = inputFormat.getRecordReader(split, jobConf, Reporter.NULL);
            try {
                // The key and value objects are made once per split and reused, with reader.next
                // refilling them for each record.
                Writable key = getKey(serde, reader);
                Writable value = getValue(serde, reader);
                while (reader.next(key, value)) {
                    Object struct = serde.deserialize(value);
                    Row row = rf.row();
                    // Both bounds are checked. If the serde's struct has more fields than the
                    // schema, the extra fields are ignored. If it has fewer, the schema's later
                    // columns are left unset in the row.
                    for (int i = 0; i < fields.size() && i < names.size(); i++) {
                        row.put(cf.column(names.get(i)), toString(oi.getStructFieldData(struct, fields.get(i)), fields.get(i).getFieldObjectInspector()));
                    }
                    out.emitRow(row);
                    count++;
                }
            } finally {
                // The reader is closed even when deserialization or emitRow throws.
                reader.close();
            }
        }
        // Called once after all splits, including when no rows were read; an exception thrown
        // earlier skips it.
        out.lastRowEmitted();
        return count;
    }

    private static String toString(Object data, ObjectInspector oi) {
        // A null field stays null rather than becoming the text "null".
        if (data == null) return null;
        if (oi instanceof PrimitiveObjectInspector) {
            // A primitive field is first converted to its Java value, so an int field gives "42"
            // without depending on the toString of the serde's own object.
            Object o = ((PrimitiveObjectInspector) oi).getPrimitiveJavaObject(data);
            return o == null ? null : o.toString();
        }
        // A non-primitive field, such as a list, map or struct, falls back to its data object's
        // own toString.
        return data.toString();
    }
}
