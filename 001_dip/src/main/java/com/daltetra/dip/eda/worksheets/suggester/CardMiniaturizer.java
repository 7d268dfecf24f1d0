/*
 * Produces reduced versions of cards for display as suggestions. For each recognised card type,
 * the card is deep-copied through JSON and the copy has its sizes capped (x columns, grid
 * resolution, point count) or its extras turned off, leaving the input untouched. Cards of any
 * other type are returned as the same instance.
 */
package com.daltetra.dip.eda.worksheets.suggester;

import com.daltetra.dip.eda.worksheets.cards.ACFPlotCard;
import com.daltetra.dip.eda.worksheets.cards.Card;
import com.daltetra.dip.eda.worksheets.cards.Fit2DDistributionCard;
import com.daltetra.dip.eda.worksheets.cards.ParallelCoordinatesPlotCard;
import com.daltetra.dip.eda.worksheets.cards.ScatterPlot3DCard;
import com.daltetra.dip.eda.worksheets.cards.bivariate_header.ScatterPlotCard;
import com.daltetra.dip.eda.worksheets.cards.common.AbstractHeaderCard;
import com.daltetra.dip.utils.JSON;

import java.util.stream.Collectors;

public class CardMiniaturizer {

    /**
     * Returns a minified version of the card to be used as it is in a suggestion.
     */
    public Card minify(Card card) {
        // The first matching instanceof check wins, so a card matching several types gets only the
        // first branch's treatment.
        if (card instanceof AbstractHeaderCard) {
            return minifyHeaderCard((AbstractHeaderCard) card);

        } else if (card instanceof Fit2DDistributionCard) {
            return minifyKDE2D((Fit2DDistributionCard) card);

        } else if (card instanceof ScatterPlot3DCard) {
            return minifyScatter3D((ScatterPlot3DCard) card);

        } else if (card instanceof ScatterPlotCard) {
            return minifyScatter2D((ScatterPlotCard) card);

        } else if (card instanceof ParallelCoordinatesPlotCard) {
            return minifyPCP((ParallelCoordinatesPlotCard) card);

        } else if (card instanceof ACFPlotCard) {
            return minifyACF((ACFPlotCard) card);
        } else {
            // Unmatched cards are not copied, so later changes to the result also change the
            // caller's card.
            return card;
        }
    }

    private Card minifyACF(ACFPlotCard card) {
        // The deep copy keeps the caller's card unchanged while the summary is hidden.
        ACFPlotCard copy = JSON.deepCopy(card);
        copy.showSummary = false;
        return copy;
    }

    private Card minifyHeaderCard(AbstractHeaderCard card) {
        AbstractHeaderCard copy = JSON.deepCopy(card);

        // Keeps the first five x columns when there is no split, and only the first two with a
        // split. For example, eight columns with a split become two, and shorter lists are
        // unchanged.
        if (copy.splitBy == null) {
            copy.xColumns = copy.xColumns.stream().limit(5).collect(Collectors.toList());
        } else {
            copy.xColumns = copy.xColumns.stream().limit(2).collect(Collectors.toList());
        }

        return copy;
    }

    private Card minifyKDE2D(Fit2DDistributionCard card) {
        Fit2DDistributionCard copy = JSON.deepCopy(card);
        // These are caps only: an x resolution of 300 becomes 100, while 40 stays 40. The y cap is
        // 50.
        copy.xResolution = Math.min(copy.xResolution, 100);
        copy.yResolution = Math.min(copy.yResolution, 50);
        return copy;
    }

    private Card minifyScatter3D(ScatterPlot3DCard card) {
        ScatterPlot3DCard copy = JSON.deepCopy(card);
        // For example, 1000 points become 400, while smaller counts are kept. The symbol size is
        // set to 8 whatever it was before.
        copy.maxNumberOfPoints = Math.min(400, copy.maxNumberOfPoints);
        copy.symbolSize = 8;
        return copy;
    }

    private Card minifyScatter2D(ScatterPlotCard card) {
        ScatterPlotCard copy = JSON.deepCopy(card);
        // A 2D scatter plot is capped at 200 points, half the 3D cap.
        copy.maxNumberOfPoints = Math.min(200, copy.maxNumberOfPoints);
        copy.symbolSize = 8;
        return copy;
    }

    private Card minifyPCP(ParallelCoordinatesPlotCard card) {
        ParallelCoordinatesPlotCard copy = JSON.deepCopy(card);
        // Only the point count is capped; every other setting is kept from the copy.
        copy.maxNumberOfPoints = Math.min(200, copy.maxNumberOfPoints);
        return copy;
    }

}
