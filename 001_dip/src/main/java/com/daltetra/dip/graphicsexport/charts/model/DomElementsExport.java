/*
 * Describes a DOM-element export request: a root URL, the project key and format passed to the
 * base export, a list of page targets each with optional click steps, and a message collection
 * that, unlike the target list and URL, can be reassigned.
 */
package com.daltetra.dip.graphicsexport.charts.model;

import com.daltetra.dip.analysis.ml.FullModelId;
import com.daltetra.dip.coremodel.InfoMessage;
import com.daltetra.dip.graphicsexport.charts.execution.DomElementEnrichedExport;
import com.daltetra.dip.graphicsexport.model.BaseExport;
import com.daltetra.dip.graphicsexport.model.ExportFormat;

import java.util.List;

import org.apache.commons.lang3.Range;

public class DomElementsExport  extends BaseExport {
    /**
     * Inclusive bounds from commons-lang3 Range.between, so a width of exactly 960 or 7200 counts
     * as contained.
     */
    public static final Range<Integer> SCREEN_RANGE_W = Range.between(960, 7200);
    public static final Range<Integer> SCREEN_RANGE_H = Range.between(540, 10000);


    public static class Target {
        public String placeholderName;
        public String puppeteerConfigName;
        public String routeSuffix;
        public DoctorPages doctorPage;
        public FullModelId fmi;

        /**
         * The three stepList cases are told apart only by null versus empty, so code that builds a
         * target must not replace null with an empty list.
         */
        public List<DomElementEnrichedExport.Target.Step> stepList; // null: only puppeteer, empty list: only final-screenshot, not-empty: steps-clicks then final-screenshot
    }

    public final List<Target> puppeteerPlaceholders;
    public final String rootUrl;
    public InfoMessage.InfoMessages messages;


    public DomElementsExport(String rootUrl, String projectKey, ExportFormat exportFormat,
                             List<Target> puppeteerPlaceholders, InfoMessage.InfoMessages messages) {
        super(projectKey, exportFormat);
        this.puppeteerPlaceholders = puppeteerPlaceholders;
        this.rootUrl = rootUrl;
        this.messages = messages;
    }
}
