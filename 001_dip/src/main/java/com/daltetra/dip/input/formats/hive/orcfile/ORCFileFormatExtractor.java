/*
 * Reads ORC files through Hive's OrcInputFormat. Record keys and values come from the record
 * reader itself, and the serde passed in is ignored. inferSchema opens the file with an ORC reader
 * and builds the schema from the top-level field names stored in it.
 */
package com.daltetra.dip.input.formats.hive.orcfile;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.datasets.Type;
import com.daltetra.dip.input.formats.hive.HiveFormatExtractor;

import java.io.IOException;

import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hive.ql.io.orc.OrcFile;
import org.apache.hadoop.hive.ql.io.orc.OrcInputFormat;
import org.apache.hadoop.hive.ql.io.orc.Reader;
import org.apache.hadoop.io.Writable;
import org.apache.hadoop.mapred.InputFormat;
import org.apache.hadoop.mapred.RecordReader;
import org.apache.orc.TypeDescription;

/** Reads ORC files; the schema is the file's own column names, every column as a string. */
public class ORCFileFormatExtractor extends HiveFormatExtractor<ORCFileFormatConfig> {
    public ORCFileFormatExtractor(ORCFileFormatConfig config) {
        super(config);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public InputFormat<Writable, Writable> createInputFormat() {
        // The raw cast fits OrcInputFormat to the InputFormat<Writable, Writable> signature; it is
        // unchecked, so the generic types are not verified.
        return (InputFormat) new OrcInputFormat();
    }

    @Override
    public Writable getKey(Object serde, RecordReader<Writable, Writable> recordReader) {
        // The serde is not used; the mapred record reader makes its own key object, which it then
        // fills on each read.
        return recordReader.createKey();
    }

    @Override
    public Writable getValue(Object serde, RecordReader<Writable, Writable> recordReader) {
        return recordReader.createValue();
    }

    @Override
    protected Schema inferSchema(FileSystem fs, Path hdfsPath) throws IOException {
        // The reader options carry both fs's Hadoop configuration and fs itself, so the file is
        // opened through the same file system that hdfsPath belongs to.
        Reader reader = OrcFile.createReader(hdfsPath, OrcFile.readerOptions(fs.getConf()).filesystem(fs));
        TypeDescription type = reader.getSchema();
        Schema schema = new Schema();
        // Only top-level names are taken and their types are dropped; for example, a file with
        // id:int and tags:array<string> gives the columns id and tags, both STRING.
        for (String name : type.getFieldNames()) {
            schema.addColumn(name, Type.STRING);
        }
        return schema;
    }
}
