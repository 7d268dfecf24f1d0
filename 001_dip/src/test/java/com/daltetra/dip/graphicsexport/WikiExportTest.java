/*
 * Starts the backend on a temporary home holding users, projects, a four-article wiki in project
 * P, and a wiki export command that runs a Python script. It then drives WikiExportService through
 * its argument, empty-wiki and permission checks and a full export to PDF. A second test checks
 * paper-size ratios, ExportFormat equality, screen size ranges and the text of scenario and report
 * error codes.
 */
package com.daltetra.dip.graphicsexport;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.DKUApp;
import com.daltetra.dip.exceptions.DKUSecurityException;
import com.daltetra.dip.futures.FutureResponse;
import com.daltetra.dip.graphicsexport.charts.model.DomElementsExport;
import com.daltetra.dip.graphicsexport.model.ExportFormat;
import com.daltetra.dip.graphicsexport.model.ExportResult;
import com.daltetra.dip.graphicsexport.wikis.WikiExportService;
import com.daltetra.dip.graphicsexport.wikis.model.WikiExport;
import com.daltetra.dip.reports.ReportCodes;
import com.daltetra.dip.scheduler.ScenarioCodes;
import com.daltetra.dip.security.DSSAuthCtx;
import com.daltetra.dip.server.SpringUtils;
import com.daltetra.dip.utils.JSON;

/** Wiki export through the headless-browser stand-in, and export models and codes. */
class WikiExportTest {
    @TempDir
    Path home;

    /**
     * JSON.parse accepts the relaxed single-quoted syntax used below, and prettyToFile writes the
     * result as standard JSON under the home.
     */
    void write(String path, String json) throws Exception {
        JSON.prettyToFile(JSON.parse(json, Object.class), home.resolve(path).toFile());
    }

    @Test
    void wikiExport() throws Exception {
        // ann owns both P and Q, and bob owns neither, which is why bob is refused below.
        write("config/users.json", "{users:[{login:'ann'},{login:'bob'}]}");
        write("config/projects/P/params.json", "{owner:'ann'}");
        write("config/projects/Q/params.json", "{owner:'ann'}");
        // Four articles: A with children B and C, and D under C. The progress and page counts of 4
        // asserted below rest on this tree.
        write("config/projects/P/wiki/wiki.json", "{homeArticleId:'A',taxonomy:[{id:'A',children:[{id:'B'},{id:'C',children:[{id:'D'}]}]}]}");
        for (String a : new String[]{"A", "B", "C", "D"}) write("config/projects/P/wiki/articles/" + a + ".json", "{name:'Article " + a + "'}");
        String script = new File("../stubs/python/headless_browser/export_wiki.py").getAbsolutePath();
        // The export command is python3 followed by the script's absolute path.
        Files.writeString(home.resolve("config/dip.properties"), "dku.graphicsexport.wiki.command=python3 " + script + "\n", StandardCharsets.UTF_8);
        Server server = DKUApp.start(home.toFile(), 0);
        try {
            WikiExportService service = SpringUtils.getBean(WikiExportService.class);
            DSSAuthCtx ann = DSSAuthCtx.forUser("ann");
            // A whole-wiki export with the last argument false is rejected before any rendering.
            IllegalArgumentException iae = assertThrows(IllegalArgumentException.class, () -> service.exportAndWait(ann, new WikiExport("P", null, List.of(), false)));
            assertEquals("Export Children option must be true when exporting the whole wiki.", iae.getMessage());
            // Q has no wiki files, so there is nothing to export and an IllegalStateException is
            // thrown.
            IllegalStateException ise = assertThrows(IllegalStateException.class, () -> service.exportAndWait(ann, new WikiExport("Q", null, null, true)));
            assertEquals("No wiki article to export in project Q", ise.getMessage());
            // bob is not the owner of P and is refused with DKUSecurityException.
            assertThrows(DKUSecurityException.class, () -> service.exportAndWait(DSSAuthCtx.forUser("bob"), new WikiExport("P", null, List.of(), true)));

            FutureResponse<ExportResult> r = service.export(ann, new WikiExport("P", null, List.of(), true));
            // Target and current progress are both 4, one per article in the taxonomy.
            assertEquals(4.0, r.progress.get(0).target);
            assertEquals(4.0, r.progress.get(0).cur);
            // The PDF lies under exports/<exportId>/final/<fileName> in the home.
            File pdf = ApplicationConfigurator.getFile("exports", r.result.exportId, "final", r.result.fileName);
            try (PDDocument doc = Loader.loadPDF(pdf)) {
                // One page per article: A, B, C and D.
                assertEquals(4, doc.getNumberOfPages());
            }
        } finally {
            server.stop();
        }
    }

    @Test
    void exportModelsAndCodes() {
        // A-series sizes share the ratio √2 ≈ 1.414, while US_LETTER is 11/8.5 ≈ 1.294 and LEDGER
        // is 17/11 ≈ 1.545. CUSTOM has no ratio.
        assertEquals(Math.sqrt(2), ExportFormat.PaperSize.A4.ratio);
        assertEquals(ExportFormat.PaperSize.A4.ratio, ExportFormat.PaperSize.A3.ratio);
        assertEquals(11 / 8.5, ExportFormat.PaperSize.US_LETTER.ratio, 1e-12);
        assertEquals(17 / 11.0, ExportFormat.PaperSize.LEDGER.ratio, 1e-12);
        assertEquals(16 / 9.0, ExportFormat.PaperSize.SCREEN_16_9.ratio, 1e-12);
        assertEquals("16:9", ExportFormat.PaperSize.SCREEN_16_9.altName);
        assertNull(ExportFormat.PaperSize.CUSTOM.ratio);
        // Two formats with the same paper size are equal, and a different width alone makes them
        // unequal.
        ExportFormat a = new ExportFormat(), b = new ExportFormat();
        a.paperSize = b.paperSize = ExportFormat.PaperSize.A4;
        assertEquals(a, b);
        b.width = 1000;
        assertNotEquals(a, b);
        // The width range includes 960 and 7200 but not 7201, and the height range includes 540
        // and 10000 but not 539.
        assertTrue(DomElementsExport.SCREEN_RANGE_W.contains(960) && DomElementsExport.SCREEN_RANGE_W.contains(7200) && !DomElementsExport.SCREEN_RANGE_W.contains(7201));
        assertTrue(DomElementsExport.SCREEN_RANGE_H.contains(540) && DomElementsExport.SCREEN_RANGE_H.contains(10000) && !DomElementsExport.SCREEN_RANGE_H.contains(539));
        assertEquals("ERR_SCENARIO_INVALID_STEP_CONFIG", ScenarioCodes.ERR_SCENARIO_INVALID_STEP_CONFIG.getCode());
        assertEquals("Invalid scenario step configuration", ScenarioCodes.ERR_SCENARIO_INVALID_STEP_CONFIG.getCodeTitle());
        assertEquals("Invalid code report settings", ReportCodes.ERR_INVALID_REPORT_CONFIG.getCodeTitle());
        assertEquals("USER_CONFIG", ReportCodes.ERR_INVALID_REPORT_CONFIG.getFixability().name());
    }
}
