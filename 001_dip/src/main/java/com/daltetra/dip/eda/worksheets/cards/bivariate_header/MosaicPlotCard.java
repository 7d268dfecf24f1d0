package com.daltetra.dip.eda.worksheets.cards.bivariate_header;

/** The frequency table of two categorical columns, drawn as areas. */
public class MosaicPlotCard extends BivariateFrequencyTableCard {
    public static final String TYPE = "mosaic_plot";

    @Override
    protected BivariateFrequencyTableCardResult newResult() {
        return new MosaicPlotCardResult();
    }

    public static class MosaicPlotCardResult extends BivariateFrequencyTableCardResult {
    }
}
