/*
 * Holds an export's paper size, orientation, file type and optional pixel dimensions, with value
 * equality over all five fields so two formats with the same settings compare and hash equal.
 */
package com.daltetra.dip.graphicsexport.model;

import java.util.Objects;

public class ExportFormat {

    public enum PaperSize {
        A4(Math.sqrt(2.0)),
        A3(Math.sqrt(2.0)),
        US_LETTER(1.2941176470588236),
        LEDGER(1.5454545454545454),
        SCREEN_16_9(1.7777777777777777, "16:9"),
        CUSTOM(null);

        /**
         * Null only for CUSTOM, so callers must check before unboxing; every other constant
         * carries a ratio above 1.
         */
        public final Double ratio;
        /**
         * Set only for SCREEN_16_9; the one-argument constructor leaves it null for the other
         * constants.
         */
        public final String altName;

        PaperSize(Double ratio) {
            this(ratio, null);
        }

        PaperSize(Double ratio, String altName) {
            this.ratio = ratio;
            this.altName = altName;
        }
    }

    public enum Orientation {
        LANDSCAPE,
        PORTRAIT
    }

    public enum FileType {PDF, JPEG, PNG}

    public PaperSize paperSize;
    public Orientation orientation;
    public FileType fileType;

    /**
     * Boxed so an unset dimension stays null; equals and hashCode go through Objects helpers,
     * which treat two nulls as equal.
     */
    public Integer width;
    public Integer height;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ExportFormat that = (ExportFormat) o;
        return paperSize == that.paperSize &&
                orientation == that.orientation &&
                fileType == that.fileType &&
                Objects.equals(width, that.width) &&
                Objects.equals(height, that.height);
    }

    @Override
    public int hashCode() {
        return Objects.hash(paperSize, orientation, fileType, width, height);
    }
}
