/*
 * Holds immutable display settings for a dashboard page section: zoom mode, whether page
 * separators show, and an optional page format. PageSectionFormat describes a page by named size,
 * pixel width and height, dpi, orientation and ratio. It can be built from an ExportFormat.
 * defaultSettings gives fit-to-width zoom on an A4 landscape page at 150 dpi, with separators
 * hidden.
 */
package com.daltetra.dip.dashboards.model;

import com.daltetra.dip.graphicsexport.model.ExportFormat;
import com.daltetra.j2ts.annotations.UIModel;
import com.daltetra.j2ts.annotations.UINullable;

@UIModel
public class DashboardPageSectionSettings {

	public enum ZoomMode {
		FIT_TO_PAGE,
		FIT_TO_WIDTH
	}

	public enum PageSectionFormatName {
		A3,
		A4,
		LEDGER,
		US_LETTER,
		SCREEN_16_9,
		CUSTOM
	}

	public enum PageSectionFormatOrientation {
		LANDSCAPE,
		PORTRAIT
	}

	public static class PageSectionFormat {
		private final PageSectionFormatName formatName;
		private final int xInPx;
		private final int yInPx;
		private final int dpi;
		private final PageSectionFormatOrientation orientation;
		/**
		 * Boxed, so it can hold null; getRatio returns it as stored.
		 */
		private final Double ratio;

		public PageSectionFormat(PageSectionFormatName formatName, int xInPx, int yInPx, int dpi, PageSectionFormatOrientation orientation, Double ratio) {
			this.formatName = formatName;
			this.xInPx = xInPx;
			this.yInPx = yInPx;
			this.dpi = dpi;
			this.orientation = orientation;
			this.ratio = ratio;
		}

		/**
		 * Maps the export paper size and orientation onto this class's enums by constant name.
		 * valueOf throws IllegalArgumentException when a name has no match here. The ratio is
		 * copied from the paper size, not computed from width and height.
		 */
		public static PageSectionFormat createFromExportFormat(ExportFormat exportFormat, int dpi) {
			PageSectionFormatOrientation orientation;
			if (exportFormat.orientation != null) {
				orientation = PageSectionFormatOrientation.valueOf(exportFormat.orientation.name());
			} else if (exportFormat.width <= exportFormat.height) {
				orientation = PageSectionFormatOrientation.PORTRAIT;
			} else {
				orientation = PageSectionFormatOrientation.LANDSCAPE;
			}
			return new PageSectionFormat(
				PageSectionFormatName.valueOf(exportFormat.paperSize.name()),
				exportFormat.width,
				exportFormat.height,
				dpi,
				orientation,
				exportFormat.paperSize.ratio
			);
		}

		public PageSectionFormatName getFormatName() {
			return formatName;
		}

		public int getxInPx() {
			return xInPx;
		}

		public int getyInPx() {
			return yInPx;
		}

		public int getDpi() {
			return dpi;
		}

		public PageSectionFormatOrientation getOrientation() {
			return orientation;
		}

		public Double getRatio() {
			return ratio;
		}
	}

	private final ZoomMode zoomMode;
	private final boolean shouldDisplayPageSeparators;
	/**
	 * Marked nullable for the UI model. The constructor stores null as given.
	 */
	@UINullable private final PageSectionFormat pageSectionFormat;

	public DashboardPageSectionSettings(ZoomMode zoomMode, PageSectionFormat pageSectionFormat, boolean shouldDisplayPageSeparators) {
		this.zoomMode = zoomMode;
		this.pageSectionFormat = pageSectionFormat;
		this.shouldDisplayPageSeparators = shouldDisplayPageSeparators;
	}

	public ZoomMode getZoomMode() {
		return zoomMode;
	}

	public PageSectionFormat getPageSectionFormat() {
		return pageSectionFormat;
	}

	public boolean getShouldDisplayPageSeparators() {
		return shouldDisplayPageSeparators;
	}

	public static DashboardPageSectionSettings defaultSettings() {
		int xInPxA4 = 1754;			// A4 landscape @ 150dpi
		int yInPxA4 = 1240;
		// The ratio is 1754 / 1240, about 1.415. The cast makes this double division, so integer
		// division does not truncate it to 1.
		return new DashboardPageSectionSettings(
			ZoomMode.FIT_TO_WIDTH,
			new PageSectionFormat(PageSectionFormatName.A4, xInPxA4, yInPxA4, 150, PageSectionFormatOrientation.LANDSCAPE, (double) xInPxA4 / yInPxA4),
			false
		);
	}

}
