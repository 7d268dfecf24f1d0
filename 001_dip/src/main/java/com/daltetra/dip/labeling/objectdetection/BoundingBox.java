package com.daltetra.dip.labeling.objectdetection;

import com.daltetra.dip.labeling.Annotation;

/**
 * A box drawn on an image, with its category.
 */
public class BoundingBox extends Annotation {
    /** A rectangle: top-left corner (x, y), width and height. */
    public static class BBox {
        public double x;
        public double y;
        public double width;
        public double height;

        /** Area of the intersection over area of the union; 0 when the boxes do not meet. */
        public double computeIoUWith(BBox other) {
            double w = Math.min(x + width, other.x + other.width) - Math.max(x, other.x);
            double h = Math.min(y + height, other.y + other.height) - Math.max(y, other.y);
            if (w <= 0 || h <= 0) {
                return 0;
            }
            double inter = w * h;
            return inter / (width * height + other.width * other.height - inter);
        }
    }

    public BBox bbox;
}
