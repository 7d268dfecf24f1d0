/*
 * Checks the default dashboard page settings and how PageSectionFormat.createFromExportFormat
 * derives the format name, orientation, ratio and DPI from an ExportFormat and a DPI; format()
 * fills the four ExportFormat fields directly.
 */
package com.daltetra.dip.dashboards.model;

import static org.junit.jupiter.api.Assertions.*;

import com.daltetra.dip.dashboards.model.DashboardPageSectionSettings.PageSectionFormat;
import com.daltetra.dip.dashboards.model.DashboardPageSectionSettings.PageSectionFormatName;
import com.daltetra.dip.dashboards.model.DashboardPageSectionSettings.PageSectionFormatOrientation;
import com.daltetra.dip.graphicsexport.model.ExportFormat;

import org.junit.jupiter.api.Test;

class DashboardPageSectionSettingsTest {

    private static ExportFormat format(ExportFormat.PaperSize size, ExportFormat.Orientation orientation, Integer width, Integer height) {
        ExportFormat f = new ExportFormat();
        f.paperSize = size;
        f.orientation = orientation;
        f.width = width;
        f.height = height;
        return f;
    }

    @Test
    void defaultSettingsAndPageFormatFromExportFormat() {
        DashboardPageSectionSettings d = DashboardPageSectionSettings.defaultSettings();
        assertEquals(DashboardPageSectionSettings.ZoomMode.FIT_TO_WIDTH, d.getZoomMode());
        assertFalse(d.getShouldDisplayPageSeparators());
        PageSectionFormat p = d.getPageSectionFormat();
        assertEquals(PageSectionFormatName.A4, p.getFormatName());
        // The default page is 1754 by 1240 pixels at 150 dpi, and wider than it is high.
        assertEquals(1754, p.getxInPx());
        assertEquals(1240, p.getyInPx());
        assertEquals(150, p.getDpi());
        assertEquals(PageSectionFormatOrientation.LANDSCAPE, p.getOrientation());
        // This equals 1754 / 1240.
        assertEquals(1.4145161290322581, p.getRatio());

        // With no orientation given, a width of 1275 below a height of 1650 gives PORTRAIT. The
        // ratio 1.2941… equals 1650 / 1275, which makes it the long side over the short side, not
        // x over y.
        p = PageSectionFormat.createFromExportFormat(format(ExportFormat.PaperSize.US_LETTER, null, 1275, 1650), 150);
        assertEquals(PageSectionFormatName.US_LETTER, p.getFormatName());
        assertEquals(PageSectionFormatOrientation.PORTRAIT, p.getOrientation());
        assertEquals(1.2941176470588236, p.getRatio());
        assertEquals(150, p.getDpi());

        // An explicit LANDSCAPE wins even though 100 is narrower than 200. For A4 the ratio is √2,
        // not the 2 that 200/100 would give.
        p = PageSectionFormat.createFromExportFormat(format(ExportFormat.PaperSize.A4, ExportFormat.Orientation.LANDSCAPE, 100, 200), 96);
        assertEquals(PageSectionFormatOrientation.LANDSCAPE, p.getOrientation());
        assertEquals(Math.sqrt(2), p.getRatio());
        // With no orientation, a width of 300 above a height of 200 gives LANDSCAPE.
        assertEquals(PageSectionFormatOrientation.LANDSCAPE,
                PageSectionFormat.createFromExportFormat(format(ExportFormat.PaperSize.A3, null, 300, 200), 96).getOrientation());
        // CUSTOM has no ratio even for a square size.
        assertNull(PageSectionFormat.createFromExportFormat(format(ExportFormat.PaperSize.CUSTOM, null, 100, 100), 96).getRatio());
        // With no orientation, a null width makes the call throw NullPointerException.
        assertThrows(NullPointerException.class,
                () -> PageSectionFormat.createFromExportFormat(format(ExportFormat.PaperSize.A4, null, null, 100), 96));
    }
}
