package com.daltetra.dip.eda.compute.distributions;

import com.daltetra.dip.utils.ImmutableValueObject;
import com.daltetra.dip.utils.polyjson.Mapping;
import com.daltetra.dip.utils.polyjson.PolyJSON;
import com.daltetra.j2ts.annotations.UIModel;

/** A family of 2-D distributions to fit to (x, y) points. */
@PolyJSON({
        @Mapping(value = Distribution2D.KDE2D.class, type = Distribution2D.KDE2D.TYPE),
})
@UIModel
public abstract class Distribution2D extends ImmutableValueObject {
    /**
     * Gaussian kernel density estimate; the bandwidth on each axis is the standard deviation of
     * the axis times Scott's factor n^(-1/6) times the relative bandwidth.
     */
    public static class KDE2D extends Distribution2D {
        public static final String TYPE = "kde_2d";
        public double xRelativeBandwidth = 1;
        public double yRelativeBandwidth = 1;
    }
}
