package com.daltetra.dip.graphicsexport.wikis.execution;

import com.daltetra.dip.graphicsexport.wikis.model.WikiEnrichedExport;
import com.daltetra.dip.server.services.TransactionService;
import com.daltetra.dip.wikis.WikisService;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.multipdf.PDFMergerUtility;

/**
 * Merges the PDFs of the printed articles (raw folder, in print order) into one file of the final folder,
 * named after the project: {@code <projectKey>-wiki.pdf}.
 */
public class WikiExportPostProcessor {
    private final WikiEnrichedExport export;
    private final File rawExportDirectory;
    private final File postProcessDirectory;
    private final File finalExportDirectory;

    public WikiExportPostProcessor(WikiEnrichedExport export, File rawExportDirectory, File postProcessDirectory, File finalExportDirectory,
                                   WikisService wikisService, TransactionService transactionService) {
        this.export = export;
        this.rawExportDirectory = rawExportDirectory;
        this.postProcessDirectory = postProcessDirectory;
        this.finalExportDirectory = finalExportDirectory;
    }

    public File execute() throws IOException {
        File[] pdfs = rawExportDirectory.listFiles((d, n) -> n.endsWith(".pdf"));
        if (pdfs == null || pdfs.length == 0) {
            throw new IOException("The export script printed no article");
        }
        Arrays.sort(pdfs);
        PDFMergerUtility merger = new PDFMergerUtility();
        for (File f : pdfs) merger.addSource(f);
        File out = new File(finalExportDirectory, export.export.projectKey + "-wiki.pdf");
        merger.setDestinationFileName(out.getAbsolutePath());
        merger.mergeDocuments(IOUtils.createTempFileOnlyStreamCache());
        return out;
    }
}
