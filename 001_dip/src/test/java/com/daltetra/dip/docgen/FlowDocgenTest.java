/*
 * Exercises document generation for a flow. Labeling-task placeholders resolve against a small
 * flow graph; a minimal docx template goes through the Python-backed placeholder extraction and
 * then rendering; and exports requested by placeholders are deduplicated, run, and their failures
 * reported. The docx test depends on order: the extraction tree shows which keys the resolved JSON
 * must hold, and rendering then reads that JSON and the template to write a new docx. The export
 * test registers every placeholder before executeExports, and only after that do the registered
 * results carry their ids or stay empty.
 */
package com.daltetra.dip.docgen;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.coremodel.InfoMessage;
import com.daltetra.dip.coremodel.SerializedDataset;
import com.daltetra.dip.dataflow.FlowGraph;
import com.daltetra.dip.dataflow.graph.GraphNode;
import com.daltetra.dip.docgen.flow.FlowDocumentContext;
import com.daltetra.dip.docgen.flow.placeholders.folder.details.*;
import com.daltetra.dip.docgen.flow.placeholders.labeling.*;
import com.daltetra.dip.docgen.handler.*;
import com.daltetra.dip.docgen.resolver.*;
import com.daltetra.dip.futures.FutureService;
import com.daltetra.dip.futures.FuturePayload;
import com.daltetra.dip.futures.SimpleFutureThread;
import com.daltetra.dip.graphicsexport.BaseExportService;
import com.daltetra.dip.futures.FutureResponse;
import com.daltetra.dip.graphicsexport.model.EnrichedExport;
import com.daltetra.dip.server.notifications.HrefContext;
import com.daltetra.dip.graphicsexport.model.BaseExport;
import com.daltetra.dip.graphicsexport.model.ExportFormat;
import com.daltetra.dip.graphicsexport.model.ExportResult;
import com.daltetra.dip.io.SecretProtectedKernelLink;
import com.daltetra.dip.labeling.LabelingTask;
import com.daltetra.dip.managedfolder.ManagedFolder;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.security.DSSAuthCtx;
import com.daltetra.dip.security.tickets.APITicketService;
import com.daltetra.dip.utils.JSON;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import static org.junit.jupiter.api.Assertions.*;

class FlowDocgenTest {
    /**
     * Builds a dataset in project P with only a name set; other fields keep their defaults.
     */
    private static Dataset dataset(String name) {
        SerializedDataset sd = new SerializedDataset();
        sd.projectKey = "P";
        sd.name = name;
        return Dataset.fromSerialized(sd);
    }

    /**
     * Maps datasets to their name and folders and labeling tasks to their id. Any other item is
     * cast to LabelingTask and would fail there.
     */
    private static List<String> names(Collection<?> items) {
        return items.stream().map(o -> o instanceof SerializedDataset ? ((SerializedDataset) o).name
                : o instanceof ManagedFolder ? ((ManagedFolder) o).id : ((LabelingTask) o).id).collect(Collectors.toList());
    }

    @Test
    void labelingPlaceholdersOverFlow() throws Exception {
        // The graph is D1 and F1 feeding task T, which feeds D2.
        FlowGraph g = new FlowGraph();
        LabelingTask t = new LabelingTask();
        t.projectKey = "P";
        t.id = "T";
        t.type = LabelingTask.LabelingTaskType.OBJECT_DETECTION;
        ManagedFolder f1 = new ManagedFolder();
        f1.projectKey = "P";
        f1.id = "F1";
        GraphNode tn = g.addLabelingTask(t);
        g.addDataset(dataset("D1")).addSuccessor(tn);
        g.addFolder(f1).addSuccessor(tn);
        tn.addSuccessor(g.addDataset(dataset("D2")));
        // The context is built from the graph with a null second argument.
        FlowDocumentContext ctx = new FlowDocumentContext(g, null);
        // These models are built anew rather than taken from the graph, so the lookups made with
        // them below cannot rely on object identity.
        SerializedDataset d1 = dataset("D1").getModel(), d2 = dataset("D2").getModel();

        assertEquals(List.of("T"), names(new LabelingTasksIterable().resolve(ctx, null)));
        // The boolean picks the side of the task: false gives its inputs and true its outputs.
        assertEquals(List.of("D1"), names(new LabelingTaskInputsOutputsIterable.Datasets(false).resolve(ctx, t)));
        assertEquals(List.of("F1"), names(new LabelingTaskInputsOutputsIterable.Folders(false).resolve(ctx, t)));
        assertEquals(List.of("D2"), names(new LabelingTaskInputsOutputsIterable.Datasets(true).resolve(ctx, t)));
        assertEquals(List.of(), names(new LabelingTaskInputsOutputsIterable.Folders(true).resolve(ctx, t)));
        // For a dataset, true asks for the tasks it feeds, and false for the tasks that produce
        // it, so D2 has none under true.
        assertEquals(List.of("T"), names(new RelatedLabelingTasksIterable.Dataset(true).resolve(ctx, d1)));
        assertEquals(List.of("T"), names(new RelatedLabelingTasksIterable.Dataset(false).resolve(ctx, d2)));
        assertEquals(List.of(), names(new RelatedLabelingTasksIterable.Dataset(true).resolve(ctx, d2)));
        assertEquals(List.of("T"), names(new RelatedLabelingTasksIterable.Folder(true).resolve(ctx, f1)));

        // The union keeps the order in which the iterables were added, and pairs each item with
        // the loop variable of its kind, $dataset or $folder.
        Collection<IterableUnionPlaceholder.ValueReplacementPair> union = new IterableUnionPlaceholder<FlowDocumentContext, LabelingTask>(LabelingTask.class)
                .add(new LabelingTaskInputsOutputsIterable.Datasets(false)).add(new LabelingTaskInputsOutputsIterable.Folders(false)).resolve(ctx, t);
        assertEquals(List.of("D1 $dataset", "F1 $folder"), union.stream()
                .map(p -> names(List.of(p.value)).get(0) + " " + p.replacement).collect(Collectors.toList()));

        // Placeholders resolve to text: the task type's enum name, "project.id" for a folder, an
        // empty string when the folder has no connection set, and "No" when it is not partitioned.
        assertEquals("OBJECT_DETECTION", new LabelingTaskTypePlaceholder().resolve(ctx, t).text);
        assertEquals("P.F1", new FolderFullIdPlaceholder().resolve(ctx, f1).text);
        assertEquals("", new FolderConnectionPlaceholder().resolve(ctx, f1).text);
        assertEquals("No", new FolderIsPartitionedPlaceholder().resolve(ctx, f1).text);
    }

    @Test
    void docxPlaceholdersExtractedAndRendered(@TempDir Path home) throws Exception {
        Files.createDirectories(home.resolve("config"));
        // The Python path points at a local stubs folder, which both command handlers below use.
        Files.writeString(home.resolve("config/dip.properties"), "dku.python.path=" + new File("../stubs/python").getAbsolutePath() + "\n");
        ApplicationConfigurator.initialize(home.toFile());
        File template = home.resolve("t.docx").toFile();
        // The template is a zip with only word/document.xml, and each placeholder text sits in its
        // own paragraph, run and text element.
        StringBuilder xml = new StringBuilder("<w:document xmlns:w=\"w\"><w:body>");
        for (String p : new String[]{"Project {{ project.name }}", "{{ for $dataset in datasets }}", "Dataset {{ $dataset.name }}", "{{ endfor }}"}) {
            xml.append("<w:p><w:r><w:t>").append(p).append("</w:t></w:r></w:p>");
        }
        try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(template.toPath()))) {
            z.putNextEntry(new ZipEntry("word/document.xml"));
            z.write(xml.append("</w:body></w:document>").toString().getBytes(StandardCharsets.UTF_8));
        }
        AuthCtx user = DSSAuthCtx.forUser("u1");
        APITicketService tickets = new APITicketService();

        // Extraction returns a tree: the loop's list name carries its variable as replacement, and
        // the placeholder inside the loop is nested as its child.
        UnresolvedPlaceholder.AsImportedFromPython tree = new DocxTreeExtractorHandler(user, "P",
                new PythonPlaceholderExtractionCommand("extract", template.getPath()), tickets).execute();
        assertEquals("{\"children\":[{\"name\":\"project.name\",\"children\":[]},{\"name\":\"datasets\",\"replacement\":\"$dataset\","
                + "\"children\":[{\"name\":\"$dataset.name\",\"children\":[]}]}]}", JSON.json(tree));

        Path resolved = home.resolve("resolved.json"), out = home.resolve("out.docx");
        // Each list item maps the inner placeholder name to its value. "D<2>" checks that
        // rendering escapes XML special characters.
        Files.writeString(resolved, "{\"project.name\":\"Demo\",\"datasets\":[{\"$dataset.name\":\"D1\"},{\"$dataset.name\":\"D<2>\"}]}");
        SecretProtectedKernelLink.AcknowledgeResponse ack = new DocxTreeRenderHandler(user, "P", new PythonRenderingCommand("render",
                template.getPath(), resolved.toString(), out.toString(), "P"), tickets).execute();
        assertTrue(ack.ok);
        // The expected 3 equals the one project name plus the two dataset names.
        assertEquals(3, ack.count);
        try (ZipFile z = new ZipFile(out.toFile())) {
            String doc = new String(z.getInputStream(z.getEntry("word/document.xml")).readAllBytes(), StandardCharsets.UTF_8);
            // Splitting on "<w:t>" and skipping the first piece leaves one piece per text element;
            // each is cut at the next '<' to get its text. The loop markers are gone, and the body
            // appears once per item.
            assertEquals("Project Demo|Dataset D1|Dataset D&lt;2&gt;", Arrays.stream(doc.split("<w:t>")).skip(1)
                    .map(s -> s.substring(0, s.indexOf('<'))).collect(Collectors.joining("|")));
        }
    }

    @Test
    void exportsBatchedAndFailuresWarned() throws Exception {
        List<String> calls = new ArrayList<>();
        BaseExportService<BaseExport, ExportFormat, EnrichedExport> service = new BaseExportService<>() {
            @Override
            public FutureResponse<ExportResult> export(AuthCtx user, BaseExport export) {
                calls.add(export.projectKey);
                if (export.projectKey.equals("Q")) throw new IllegalStateException("browser crashed");
                FutureResponse<ExportResult> r = new FutureResponse<>();
                r.result = new ExportResult();
                r.result.exportId = "exp-" + calls.size();
                return r;
            }

            protected ExportFutureThread newFutureThread(AuthCtx user, BaseExport export) { return null; }
            protected ExportFormat newExportFormat() { return null; }
            protected EnrichedExport checkAndEnrichExport(BaseExport export, HrefContext href, boolean sandboxing) { return null; }
        };
        InfoMessage.InfoMessages messages = new InfoMessage.InfoMessages();
        ExportOutputExecutor executor = new ExportOutputExecutor(DSSAuthCtx.forUser("u1"), messages);
        // a and b request equal exports in project P; c requests one in project Q, whose export
        // throws.
        ResolvedResult.Export a = executor.registerAndGetResolvedResult(new PlaceholderOutput.Export<>(new BaseExport("P", new ExportFormat()), service), "a");
        ResolvedResult.Export b = executor.registerAndGetResolvedResult(new PlaceholderOutput.Export<>(new BaseExport("P", new ExportFormat()), service), "b");
        ResolvedResult.Export c = executor.registerAndGetResolvedResult(new PlaceholderOutput.Export<>(new BaseExport("Q", new ExportFormat()), service), "c");
        // Nothing is exported during registration; all exports run here.
        executor.executeExports();

        // Two calls, not three: a and b share one export, so they get the same id.
        assertEquals(2, calls.size());
        assertNotNull(a.exportId);
        assertEquals(a.exportId, b.exportId);
        // The failed export leaves c without an id and adds exactly one message that names the
        // affected placeholder.
        assertNull(c.exportId);
        assertEquals(1, messages.messages.size());
        assertEquals("An unexpected error happened while exporting a placeholder", messages.messages.get(0).title);
        assertEquals("Affected placeholders: c", messages.messages.get(0).details);
    }
}
