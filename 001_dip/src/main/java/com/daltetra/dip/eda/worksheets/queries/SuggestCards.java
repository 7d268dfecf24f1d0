/*
 * Produces the assistant's suggestions: variables ranked by interest, each with a computed card,
 * and suggested cards, each with a computed miniature. run works in a fixed order. It sniffs the
 * columns, scores the variables, then fixes and computes their cards. It then gathers card
 * suggestions, removes redundant ones, miniaturizes and fixes each card, computes the miniatures,
 * and drops any suggestion whose miniature is unavailable. The suggester instances are static and
 * shared by every query.
 */
package com.daltetra.dip.eda.worksheets.queries;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.coremodel.SchemaColumn;
import com.daltetra.dip.eda.compute.engine.ComputationRunner;
import com.daltetra.dip.eda.compute.filtering.Filter;
import com.daltetra.dip.eda.worksheets.cards.Card;
import com.daltetra.dip.eda.worksheets.cards.CardResult;
import com.daltetra.dip.eda.worksheets.models.Variable;
import com.daltetra.dip.eda.worksheets.suggester.AssistantSettingsCardFixer;
import com.daltetra.dip.eda.worksheets.suggester.BivariateAnalysisSuggester;
import com.daltetra.dip.eda.worksheets.suggester.BivariateSuggester;
import com.daltetra.dip.eda.worksheets.suggester.BivariateSuggestionCleaner;
import com.daltetra.dip.eda.worksheets.suggester.CardComputer;
import com.daltetra.dip.eda.worksheets.suggester.CardMiniaturizer;
import com.daltetra.dip.eda.worksheets.suggester.CategoricalTestSuggester;
import com.daltetra.dip.eda.worksheets.suggester.FitCurveSuggester;
import com.daltetra.dip.eda.worksheets.suggester.FitDistributionSuggester;
import com.daltetra.dip.eda.worksheets.suggester.KDE2DSuggester;
import com.daltetra.dip.eda.worksheets.suggester.KSSuggester;
import com.daltetra.dip.eda.worksheets.suggester.MultivariateSuggester;
import com.daltetra.dip.eda.worksheets.suggester.NSampleTestSuggester;
import com.daltetra.dip.eda.worksheets.suggester.NoSelectionSuggester;
import com.daltetra.dip.eda.worksheets.suggester.OneSampleTestSuggester;
import com.daltetra.dip.eda.worksheets.suggester.ParallelCoordinatesPlotSuggester;
import com.daltetra.dip.eda.worksheets.suggester.Scatter2DSuggester;
import com.daltetra.dip.eda.worksheets.suggester.SniffedVariable;
import com.daltetra.dip.eda.worksheets.suggester.SplitSuggester;
import com.daltetra.dip.eda.worksheets.suggester.Suggester;
import com.daltetra.dip.eda.worksheets.suggester.TimeSeriesAnalysisSuggester;
import com.daltetra.dip.eda.worksheets.suggester.UnivariateAnalysisSuggester;
import com.daltetra.dip.eda.worksheets.suggester.UnivariateSuggester;
import com.daltetra.dip.eda.worksheets.suggester.VariableInterestScorer;
import com.daltetra.dip.eda.worksheets.suggester.VariableSniffer;
import com.daltetra.j2ts.annotations.UIModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

public class SuggestCards extends InteractiveQuery {
    public static final String TYPE = "suggest_cards";

    /**
     * Each of these gets only the selected variables, and their outputs are joined in array order.
     * SplitSuggester wraps its own separate suggester instances.
     */
    private static final Suggester[] SUGGESTERS = {
            new UnivariateAnalysisSuggester(),
            new UnivariateSuggester(),
            new Scatter2DSuggester(),
            new BivariateAnalysisSuggester(),
            new BivariateSuggester(),
            new MultivariateSuggester(),
            new TimeSeriesAnalysisSuggester(),
            new FitCurveSuggester(),
            new KDE2DSuggester(),
            new FitDistributionSuggester(),
            new OneSampleTestSuggester(),
            new NSampleTestSuggester(),
            new KSSuggester(),
            new CategoricalTestSuggester(),
            new SplitSuggester(new UnivariateAnalysisSuggester(), new UnivariateSuggester(), new FitDistributionSuggester(), new Scatter2DSuggester(), new MultivariateSuggester(), new ParallelCoordinatesPlotSuggester())
    };

    /**
     * Used instead of SUGGESTERS when selectedVariables is empty, and receives every sniffed
     * variable.
     */
    private static final Suggester NO_SELECTION_SUGGESTER = new NoSelectionSuggester();

    private static final BivariateSuggestionCleaner suggestionCleaner = new BivariateSuggestionCleaner();

    /**
     * May name columns that are absent from the schema; run drops those before sniffing.
     */
    public List<String> selectedVariables = new ArrayList<>();
    /**
     * Passed to AssistantSettingsCardFixer, which is applied to every variable card, every
     * suggested card and every miniature.
     */
    public AssistantSettings assistantSettings;

    @Override
    public InteractiveQueryResult run(Schema schema, ComputationRunner computationRunner) throws Exception {
        List<String> allColumns = schema.columns.stream().map(SchemaColumn::getName).collect(Collectors.toList());

        // Keeps the selection order. For example, a selection of ["a","zz"] against columns
        // ["a","b"] gives ["a"].
        List<String> filteredSelectedVariables = selectedVariables.stream().filter(allColumns::contains).collect(Collectors.toList());
        List<SniffedVariable> sniffedVariables = new VariableSniffer(computationRunner).sniff(allColumns, filteredSelectedVariables);

        List<SuggestedVariable> suggestedVariables = new VariableInterestScorer(sniffedVariables).score();
        AssistantSettingsCardFixer cardFixer = new AssistantSettingsCardFixer(assistantSettings);

        // Cards are fixed before they are computed, so each stored result matches the fixed card.
        for(SuggestedVariable suggestedVariable : suggestedVariables) {
            suggestedVariable.card = cardFixer.fix(suggestedVariable.card);
        }

        CardComputer cardComputer = new CardComputer(computationRunner);

        // The card setter lets the computer store a card other than the one it received, alongside
        // its result.
        cardComputer.computeCards(suggestedVariables,
                sv -> sv.card,
                (sv, card) -> sv.card = card,
                (sv, result) -> sv.result = result
        );

        // Suggestions come from the sniffed variables, not from the scored list above.
        List<SuggestedCard> suggestedCards = suggestCards(sniffedVariables);
        suggestedCards = suggestionCleaner.cleanRedundantSuggestions(suggestedCards);

        CardMiniaturizer miniaturizer = new CardMiniaturizer();

        for(SuggestedCard suggestedCard : suggestedCards) {
            // The miniature is made from the unfixed card, and then both the full card and the
            // miniature go through the fixer separately.
            Card thumbnailCard = miniaturizer.minify(suggestedCard.card);
            suggestedCard.card = cardFixer.fix(suggestedCard.card);
            suggestedCard.miniatureCard = cardFixer.fix(thumbnailCard);
        }

        // Only miniatures are computed here; the full suggested cards are returned without
        // results.
        cardComputer.computeCards(suggestedCards,
                sc -> sc.miniatureCard,
                (sc, card) -> sc.miniatureCard = card,
                (sc, result) -> sc.miniatureResult = result
        );

        // A suggestion is removed only when its miniature result is UnavailableCardResult; other
        // result types are kept.
        suggestedCards = suggestedCards.stream().filter(it -> !(it.miniatureResult instanceof CardResult.UnavailableCardResult)).collect(Collectors.toList());

        SuggestCardsResult queryResult= new SuggestCardsResult();
        queryResult.suggestedVariables = suggestedVariables;
        queryResult.suggestedCards = suggestedCards;

        return queryResult;
    }

    @UIModel
    public static class SuggestedVariable {
        public String name;
        public Variable.Type type;
        public Double individualScore;
        public Double totalScore;
        public List<String> explanations;
        public Card card;
        public CardResult result;
    }

    @UIModel
    public static class SuggestedCard {
        public String name;
        public Card card;
        public Card miniatureCard;
        /**
         * Set by computeCards in run and used to filter out unavailable suggestions.
         */
        public CardResult miniatureResult;

        public SuggestedCard(String name, Card card) {
            this.name = name;
            this.card = card;
        }
    }

    public static class SuggestCardsResult extends InteractiveQueryResult {
        public List<SuggestedCard> suggestedCards;
        public List<SuggestedVariable> suggestedVariables;
    }

    @UIModel
    public static class AssistantSettings {
        public double confidenceLevel;
        public boolean showConfidenceInterval;
        public @Nullable Filter highlightFilter;
    }

    private List<SuggestedCard> suggestCards(List<SniffedVariable> sniffedVariables) {
        // Tests the raw selection, not the filtered one. If every selected name is missing from
        // the schema, the SUGGESTERS path still runs, with an empty selected list.
        if(selectedVariables.isEmpty()) {
            return NO_SELECTION_SUGGESTER.suggestCards(sniffedVariables);
        }

        // Keeps the sniffed variables whose isSelected is true and hands only those to each
        // suggester.
        List<SniffedVariable> selectedSniffedVariables = sniffedVariables.stream().filter(SniffedVariable::isSelected).collect(Collectors.toList());
        return Arrays.stream(SUGGESTERS)
                .flatMap(s -> s.suggestCards(selectedSniffedVariables).stream())
                .collect(Collectors.toList());
    }
}
