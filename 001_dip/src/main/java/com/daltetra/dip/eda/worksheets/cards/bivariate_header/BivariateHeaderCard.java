/*
 * Builds one bivariate sub-card per X column, each pairing that column with yColumn, and picks its
 * type from the two column types and the three show flags. AbstractHeaderCard calls buildCards on
 * each compile, so changes to the columns or flags take effect at the next compile.
 * buildContainerResult wraps the first result of each sub-card in a BivariateHeaderCardResult.
 */
package com.daltetra.dip.eda.worksheets.cards.bivariate_header;

import com.daltetra.dip.eda.worksheets.cards.BivariateCard;
import com.daltetra.dip.eda.worksheets.cards.Card;
import com.daltetra.dip.eda.worksheets.cards.CardResult;
import com.daltetra.dip.eda.worksheets.cards.common.AbstractHeaderCard;
import com.daltetra.dip.eda.worksheets.models.Variable;

import java.util.ArrayList;
import java.util.List;

/**
 * Each X column against yColumn: two continuous columns give a scatter plot (else summary
 * statistics), two categorical ones a mosaic plot (else a frequency table), a categorical and a
 * continuous one a 2-D histogram (else a box plot).
 */
public class BivariateHeaderCard extends AbstractHeaderCard {
    public static final String TYPE = "bivariate_header";
    public Variable yColumn;
    public boolean showHistogram;
    public boolean showMosaicPlot;
    public boolean showScatterPlot;

    @Override
    protected List<Card> buildCards() {
        List<Card> cards = new ArrayList<>();
        // Only CONTINUOUS counts as continuous; every other type is treated as categorical.
        boolean yContinuous = yColumn.type == Variable.Type.CONTINUOUS;
        for (Variable x : xColumns) {
            boolean xContinuous = x.type == Variable.Type.CONTINUOUS;
            BivariateCard card;
            // Worked out for every column but used only in the mixed case.
            Variable categorical = xContinuous ? yColumn : x;
            Variable continuous = xContinuous ? x : yColumn;
            if (xContinuous && yContinuous) {
                card = showScatterPlot ? new ScatterPlotCard() : new BivariateSummaryStatsCard();
                card.xColumn = x;
                card.yColumn = yColumn;
            } else if (!xContinuous && !yContinuous) {
                card = showMosaicPlot ? new MosaicPlotCard() : new BivariateFrequencyTableCard();
                card.xColumn = x;
                card.yColumn = yColumn;
            } else if (showHistogram) {
                card = new BivariateHistogramCard();
                // The histogram takes the categorical column as X and bins Y, while the box plot
                // below takes the numerical one as X. For example, a continuous x with a
                // categorical yColumn and showHistogram set gives xColumn = yColumn and yColumn =
                // x.
                card.xColumn = categorical;
                card.yColumn = continuous;
            } else {
                card = new BivariateBoxPlotCard();
                card.xColumn = continuous;
                card.yColumn = categorical;
            }
            cards.add(card);
        }
        return cards;
    }

    @Override
    protected AbstractCardContainerResult buildContainerResult(List<CardResult> firstResults) {
        BivariateHeaderCardResult r = new BivariateHeaderCardResult();
        // The sub-card results are stored as given, with no reordering.
        r.results = firstResults;
        return r;
    }

    public static class BivariateHeaderCardResult extends AbstractCardContainerResult {
    }
}
