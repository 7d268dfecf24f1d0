/*
 * There are two kinds of outcome. Text carries a finished string. Export carries an export
 * together with the service that can render it, and it is referenced by name once resolved.
 */
package com.daltetra.dip.docgen.resolver;

import com.daltetra.dip.graphicsexport.BaseExportService;
import com.daltetra.dip.graphicsexport.model.BaseExport;

/**
 * What a placeholder resolves to.
 */
public interface PlaceholderOutput {
    class Text implements PlaceholderOutput {
        public final String text;

        public Text(String text) {
            this.text = text;
        }
    }

    /** An image the export service makes from the export. */
    class Export<T extends BaseExport> implements PlaceholderOutput {
        private final T export;
        private final BaseExportService<T, ?, ?> exportService;

        public Export(T export, BaseExportService<T, ?, ?> exportService) {
            this.export = export;
            this.exportService = exportService;
        }

        public T getExport() {
            return export;
        }

        public BaseExportService<T, ?, ?> getExportService() {
            return exportService;
        }

        /**
         * Only the name carries over; the export and its service stay on this object, and exportId
         * of the new result starts as null.
         */
        public ResolvedResult.Export toResolvedResult(String name) {
            return new ResolvedResult.Export(name);
        }
    }
}
