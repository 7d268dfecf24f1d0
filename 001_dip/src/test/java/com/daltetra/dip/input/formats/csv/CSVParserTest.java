/*
 * Checks that output written by CSVOutputFormatter in the standard tab Excel format parses back
 * through ReaderCSVParser. It also checks how the parser handles a comma separator and the
 * escape-only style. parseAll reads rows until next returns false. The round-trip values contain a
 * tab, quotes, a newline and a null, beside flag values in a BOOLEAN column.
 */
package com.daltetra.dip.input.formats.csv;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.streamimpl.StreamColumnFactory;
import com.daltetra.dip.datalayer.streamimpl.StreamRowFactory;
import com.daltetra.dip.datasets.Type;
import com.daltetra.dip.output.CSVOutputFormatter;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class CSVParserTest {
    /**
     * next refills the same list, so each row is copied before the next call overwrites it.
     */
    private static List<List<String>> parseAll(String text, CSVFormatConfig config) throws Exception {
        CSVParser parser = new ReaderCSVParser(new StringReader(text), config);
        List<List<String>> rows = new ArrayList<>();
        List<String> row = new ArrayList<>();
        while (parser.next(row)) {
            rows.add(new ArrayList<>(row));
        }
        return rows;
    }

    @Test
    void rowsWrittenAsTabExcelCsvParseBack() throws Exception {
        Schema schema = new Schema();
        schema.addColumn("text", Type.STRING);
        schema.addColumn("flag", Type.BOOLEAN);
        CSVFormatConfig config = CSVFormatConfig.getStandardTabExcelFormat();
        CSVOutputFormatter f = new CSVOutputFormatter(config);
        f.setOutputSchema(schema);
        StreamColumnFactory cf = new StreamColumnFactory();
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        f.header(cf, os);
        // A tab is the separator, so the first value needs quoting; the second has quotes and a
        // newline; the third text is null. The flags are yes, 0 and maybe.
        String[][] values = {{"a\tb", "yes"}, {"say \"hi\"\nbye", "0"}, {null, "maybe"}};
        for (String[] v : values) {
            Row row = new StreamRowFactory().row();
            row.put(cf.column("text"), v[0]);
            row.put(cf.column("flag"), v[1]);
            f.format(row, cf, os);
        }
        f.footer(cf, os);
        String text = os.toString(StandardCharsets.UTF_8);
        // Fields with a tab or a newline are quoted and inner quotes are doubled; yes and 0 are
        // written as true and false.
        assertTrue(text.startsWith("text\tflag\n\"a\tb\"\ttrue\n\"say \"\"hi\"\"\nbye\"\tfalse\n"), text);

        // Read back, the null text cell is an empty string and the unrecognized maybe stays as
        // written.
        assertEquals(List.of(List.of("text", "flag"), List.of("a\tb", "true"), List.of("say \"hi\"\nbye", "false"),
                List.of("", "maybe")), parseAll(text, config));
    }

    @Test
    void separatorAndStyles() throws Exception {
        CSVFormatConfig comma = CSVFormatConfig.getStandardTabExcelFormat();
        comma.setSeparatorStr(",");
        // A quoted field keeps its comma, and a trailing separator yields an empty last field.
        assertEquals(List.of(List.of("1", "x,y", ""), List.of("2", "z", "w")), parseAll("1,\"x,y\",\n2,z,w\n", comma));

        CSVFormatConfig noQuote = CSVFormatConfig.getStandardTabExcelFormat();
        noQuote.style = "escape_only_no_quote";
        // The separator is given as the two characters backslash and t, and it acts as a tab.
        noQuote.setSeparatorStr("\\t");
        // Without quoting, quotes stay part of the field, and a backslash before a tab turns that
        // tab into data rather than a separator.
        assertEquals(List.of(List.of("\"q\"", "a\tb")), parseAll("\"q\"\ta\\\tb\n", noQuote));
    }
}
