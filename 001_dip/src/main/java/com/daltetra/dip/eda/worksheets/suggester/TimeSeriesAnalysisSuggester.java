/*
 * Suggests time-series cards only when the input is exactly two variables, one likely numerical
 * and one likely a time. It splits the variables into a numerical list and a time list, checks
 * that combination, converts both with Suggester.toVariable, and returns three cards in a fixed
 * order: autocorrelation, partial autocorrelation, then Durbin-Watson. Any other input yields an
 * empty list, not null.
 */
package com.daltetra.dip.eda.worksheets.suggester;

import com.daltetra.dip.eda.compute.computations.timeseries.PACF;
import com.daltetra.dip.eda.worksheets.cards.ACFPlotCard;
import com.daltetra.dip.eda.worksheets.cards.DurbinWatsonCard;
import com.daltetra.dip.eda.worksheets.models.Variable;
import com.daltetra.dip.eda.worksheets.queries.SuggestCards.SuggestedCard;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** For a time variable and a numerical one: autocorrelation, partial autocorrelation and Durbin-Watson test of the series. */
public class TimeSeriesAnalysisSuggester implements Suggester {

    @Override
    public List<SuggestedCard> suggestCards(List<SniffedVariable> sniffedVariables) {
        List<SuggestedCard> suggestions = new ArrayList<>();
        List<SniffedVariable> numerical = sniffedVariables.stream().filter(SniffedVariable::isLikelyNumerical).collect(Collectors.toList());
        List<SniffedVariable> times = sniffedVariables.stream().filter(SniffedVariable::isLikelyTime).collect(Collectors.toList());
        // All three conditions must hold. A third variable, or two numerical variables, means
        // nothing is suggested.
        if (sniffedVariables.size() == 2 && numerical.size() == 1 && times.size() == 1) {
            Variable series = Suggester.toVariable(numerical.get(0));
            Variable time = Suggester.toVariable(times.get(0));
            ACFPlotCard acf = new ACFPlotCard(series, time, false);
            // The summary flag is set on each card after it is built, so both plot cards show it.
            acf.showSummary = true;
            suggestions.add(new SuggestedCard("Autocorrelation function", acf));
            // The same card class builds the partial plot: the constructor gets a PACF method in
            // place of the boolean.
            ACFPlotCard pacf = new ACFPlotCard(series, time, PACF.Method.LEVINSON_DURBIN);
            pacf.showSummary = true;
            suggestions.add(new SuggestedCard("Partial autocorrelation function", pacf));
            suggestions.add(new SuggestedCard("Durbin-Watson test", new DurbinWatsonCard(series, time)));
        }
        return suggestions;
    }
}
