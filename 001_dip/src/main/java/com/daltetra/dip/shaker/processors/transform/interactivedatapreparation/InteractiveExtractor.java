/*
 * Proposes regular-expression extraction patterns from user selections in example sentences, where
 * each Selection is the text before, the selected text and the text after. guess tokenizes the
 * selections and then fills an ExtractorResponse with four categories in a fixed order: library
 * patterns, loose patterns around the selection, precise patterns on it, and union patterns.
 * filterPatterns scores each candidate pattern against all selections and excluded sentences. A
 * regex already present in an earlier category is dropped from later ones, so earlier categories
 * take priority. Each Proposition runs its pattern over the sentences and records where it
 * extracts.
 */
package com.daltetra.dip.shaker.processors.transform.interactivedatapreparation;

import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.ImmutableValueObject;
import com.google.common.base.Stopwatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class InteractiveExtractor {

	/**
	 * Caps library patterns, and stops the loose and precise complexity loops once reached; a
	 * single level can add several patterns, so those lists may end up longer than this.
	 */
	final static int MAX_PROPOSITION_PER_CATEGORY = 3;
	/**
	 * Added to four times the tokenized selection size to get the highest complexity tried; a
	 * selection of size 5 gives 5*4+30 = 50.
	 */
	final static int MAX_COMPLEXITY_BEFORE_AFTER = 30;
	/**
	 * If any one selection yields at least this many loose patterns at a level, the loose search
	 * stops and returns only what earlier levels gathered.
	 */
	final static int PATTERN_GENERATION_LIMIT =500;
	final static int PRECISE_PATTERN_GENERATION_LIMIT=50;
	/**
	 * A pattern is kept when its score reaches 0.7 times (distinct selection sentences + excluded
	 * sentences).
	 */
	final static float MATCHING_RATIO_FOR_CLEANING = 0.7f;
	/**
	 * Caps both the sentences returned in a response and the per-sentence extraction lists kept in
	 * each Proposition.
	 */
	final static int NB_MAX_SENTENCE_IN_RESPONSE = 300;
	private static final DKULogger logger = DKULogger.getLogger("dku.shaker.idp");
	final List<String> exampleSentences;

	final List<Selection> selections;
	final List<String> excludedSentences;

	public InteractiveExtractor(List<Selection> selections,  List<String> excludedSentences, List<String> sentences) {
		this.selections = selections;
		this.excludedSentences = excludedSentences;
		this.exampleSentences = sentences;
	}

	@SuppressWarnings("serial")
	public static class ExtractionPosition extends ImmutableValueObject  {
		final public int start;
		final public int end;

		public ExtractionPosition(int start, int end) {
			this.start = start;
			this.end = end;
		}
	}

	/**
	 * nbOK and nbNOK count every sentence, while extractions keeps only the first
	 * NB_MAX_SENTENCE_IN_RESPONSE, so counts can exceed the list length.
	 */
	public static class Proposition{
		final public String regex;
		public final String category;
		public int nbOK = 0;
		public int nbNOK = 0;
		// Extraction positions for each sentence
		public List<List<ExtractionPosition>> extractions;

		public Proposition(ExtractingPattern pattern, List<String> sentences, String category) {
			this.extractions = new ArrayList<List<ExtractionPosition>>();
			this.regex = pattern.toRegex();
			this.category = category;
			for (String sentence : sentences) {
				List<ExtractionPosition> extracts = pattern.extract(sentence);
				// Keep at most NB_MAX_SENTENCE_IN_RESPONSE extracts in the response
				if (extractions.size() < NB_MAX_SENTENCE_IN_RESPONSE) {
					extractions.add(extracts);
				}
				// A sentence counts as OK when the pattern extracts at least one position from it,
				// whether or not that position is right.
				if (extracts.size()>0) {
					nbOK++;
				}
				else {
					nbNOK++;
				}
			}
		}
	}


	public static class ExtractorResponse{
		final public List<String> sentences;
		public List<PropositionCategory>  categories = new ArrayList<PropositionCategory> ();
		public String customRegexError = "";

		/**
		 * Builds one Proposition for each of the first NB_MAX_PATTERNS_RESPONSE patterns, in the
		 * order given, which is the order addCategory sorted them into.
		 */
		public static class PropositionCategory{
			final static int NB_MAX_PATTERNS_RESPONSE = 5;
			public String name;
			public List<Proposition> propositions;

			public PropositionCategory(String name, List<ExtractingPattern> patterns, List<String> sentences ){
				this.propositions = new ArrayList<Proposition>();
				this.name = name;
				if (patterns.size()>NB_MAX_PATTERNS_RESPONSE) {
					patterns = patterns.subList(0, NB_MAX_PATTERNS_RESPONSE);
				}
				for (ExtractingPattern pattern:patterns) {
					propositions.add(new Proposition(pattern, sentences, name));
				}
			}
		}

		public ExtractorResponse(List<String> sentences) {
			// Uses >= so a list of exactly 300 also goes through subList, which returns a view
			// over the same elements.
			if (sentences.size()>= NB_MAX_SENTENCE_IN_RESPONSE) {
				this.sentences = sentences.subList(0, NB_MAX_SENTENCE_IN_RESPONSE);
			}
			else {
				this.sentences = sentences;
			}
		}

		// Exclude patterns that were already added in a prior category
		private List<ExtractingPattern> getNoDuplicate(List<ExtractingPattern> patterns){
			List<ExtractingPattern> noDuplicatePatterns = new ArrayList<ExtractingPattern>();

			HashSet<String> seenRegexes = new HashSet<String>();
			for (PropositionCategory category : categories) {
				for (Proposition proposition : category.propositions){
					seenRegexes.add(proposition.regex);
				}
			}

			// Regexes accepted here are added to the set as well, so repeats within the same list
			// keep only their first occurrence.
			for (ExtractingPattern pattern : patterns) {
				if (!seenRegexes.contains(pattern.toRegex())) {

					seenRegexes.add(pattern.toRegex());
					noDuplicatePatterns.add(pattern);
				}
			}
			return noDuplicatePatterns;
		}

		/* DYNAMIC PROPOSITION LOOKUP
		 *
		 * Since patterns are generated in ascending complexity then we naturally create an ordered list of scored propositions
		 */
		void addCategory(String name, List<ExtractingPattern> patterns){
			List<ExtractingPattern> sortedPatterns = new ArrayList<ExtractingPattern>(getNoDuplicate(patterns));

			// Sort generated patterns by ascending score
			Collections.sort(sortedPatterns, new Comparator<ExtractingPattern>() {
				@Override
				public int compare(ExtractingPattern o1, ExtractingPattern o2) {
					// Orders by ascending score; Collections.sort is stable, so equal scores keep
					// their input order, which for the loose and precise lists is ascending
					// complexity.
					return Integer.compare(o1.score-o2.score, 0);
				}

			});
			categories.add(new PropositionCategory(name, sortedPatterns, sentences));
		}

		/**
		 * The user's regex goes through the same duplicate check, so if an earlier category
		 * already holds that regex the userCustomPattern category is added with no propositions.
		 */
		public void addCustomProposition(String regex) {
			List<ExtractingPattern> patterns = new ArrayList<ExtractingPattern>();
			patterns.add(new ExtractingPattern(regex));
			addCategory("userCustomPattern",patterns);
		}
	}


	/**
	 * Given a selection in unstructured data, get a list of one line structured cleaning rules that give approx the same 
	 * output
	 */
	public ExtractorResponse guess() {
		ExtractorResponse resp = new ExtractorResponse(exampleSentences);

		// With no selections the response carries only the truncated sentences and no categories.
		if (selections.size()==0) {
			//Nothing to do, no user added selection
			return resp;
		}

		int maxiComplexity = 0;
		Stopwatch guessStart = Stopwatch.createStarted();

		// Tokenize all selections
		List<TokenizedSelection> tokenizedSelections = new ArrayList<TokenizedSelection>();
		for (Selection rawSelection: selections) {
			TokenizedSelection selection = new TokenizedSelection(rawSelection);
			tokenizedSelections.add(selection);
			// The highest bound over all selections is used, so a longer selection widens the
			// search for every selection.
			int upperSelectionComplexity = selection.selection.size()*4+MAX_COMPLEXITY_BEFORE_AFTER;
			maxiComplexity = Math.max(maxiComplexity, upperSelectionComplexity);
		}
		long tokenizationDuration = guessStart.elapsed(TimeUnit.MILLISECONDS);

		// Priority to handmade propositions
		Stopwatch customPatternsDuration = Stopwatch.createStarted();
		// Library patterns are filtered and capped first; since their category is added first,
		// later categories cannot repeat their regexes.
		List<ExtractingPattern> customPatternsFiltered = generateCustomPatterns();
		resp.addCategory("library patterns", customPatternsFiltered);
		long customDuration = customPatternsDuration.elapsed(TimeUnit.MILLISECONDS);

		Stopwatch loosePatternsDuration = Stopwatch.createStarted();
		List<ExtractingPattern> loosePatterns = generateLoosePatterns(maxiComplexity, tokenizedSelections);
		resp.addCategory("precise around selection", loosePatterns);
		long looseDuration = loosePatternsDuration.elapsed(TimeUnit.MILLISECONDS);

		Stopwatch precisePatternsDuration = Stopwatch.createStarted();
		List<ExtractingPattern> precisePatterns = generatePrecisePatterns(maxiComplexity, tokenizedSelections);
		resp.addCategory("precise on selection", precisePatterns);
		long preciseDuration = precisePatternsDuration.elapsed(TimeUnit.MILLISECONDS);

		Stopwatch unionPatternsDuration = Stopwatch.createStarted();
		List<ExtractingPattern> unionPatterns = TokenizedSelection.generateUnionSelectionExtractingPattern(tokenizedSelections);
		// Union patterns are filtered but not capped here; PropositionCategory still keeps at most
		// five.
		unionPatterns = filterPatterns(unionPatterns);
		resp.addCategory("union in selection", unionPatterns);
		long unionDuration = unionPatternsDuration.elapsed(TimeUnit.MILLISECONDS);

		long guessDuration = guessStart.elapsed(TimeUnit.MILLISECONDS);
		StringBuilder durationLogBld = new StringBuilder();
		durationLogBld.append("Pattern generation took ").append(guessDuration).append("ms ");
		durationLogBld.append("(tokenization ").append(tokenizationDuration).append("ms, ");
		durationLogBld.append("custom ").append(customDuration).append("ms, ");
		durationLogBld.append("loose ").append(looseDuration).append("ms, ");
		durationLogBld.append("precise ").append(preciseDuration).append("ms, ");
		durationLogBld.append("union ").append(unionDuration).append("ms)");
		logger.debug(durationLogBld.toString());

		return resp;
	}

	private List<ExtractingPattern> generateCustomPatterns() {
		List<ExtractingPattern> customPatterns = filterPatterns(ExtractingPattern.getCustomPatterns());
		if (customPatterns.size()>MAX_PROPOSITION_PER_CATEGORY){
			return customPatterns.subList(0, MAX_PROPOSITION_PER_CATEGORY);
		}else {
			return customPatterns;
		}
	}

	private List<ExtractingPattern> generateLoosePatterns(int maxiComplexity, List<TokenizedSelection> tokenizedSelection) {
		// Ascending pattern complexity loop
		List<ExtractingPattern> loosePatterns = new ArrayList<ExtractingPattern>();
		boolean patternLimitReached = false;
		List<ExtractingPattern> currentComplexityLoosePatterns=new ArrayList<ExtractingPattern>();
		// Levels run from complexity 0 upward and stop once at least three patterns are gathered
		// or maxiComplexity is passed.
		for(int looseComplexity=0; loosePatterns.size()<MAX_PROPOSITION_PER_CATEGORY && looseComplexity<=maxiComplexity ; looseComplexity++){

			currentComplexityLoosePatterns=new ArrayList<ExtractingPattern>();

			for (TokenizedSelection selection: tokenizedSelection) {
				// Generate patterns around each selections
				List<ExtractingPattern> selectionPatterns = selection.generateLooseSelectionExtractingPatterns(looseComplexity);

				// Abort when too many patterns are generated
				if (selectionPatterns.size()>=PATTERN_GENERATION_LIMIT){
					// Leaves the selection loop, and the check after it returns early, discarding
					// the patterns generated at this level.
					patternLimitReached = true;
					break;
				}

				currentComplexityLoosePatterns.addAll(selectionPatterns);
			}
			if (patternLimitReached) {
				logger.debug("loose pattern aborted");
				return loosePatterns;
			}
			// Merge patterns generated at this level => Filter at all selections simultaneously
			List<ExtractingPattern> currentComplexityLoosePatternsFiltered = filterPatterns(currentComplexityLoosePatterns);
			loosePatterns.addAll(currentComplexityLoosePatternsFiltered);
		}
		return loosePatterns;
	}

	private List<ExtractingPattern> generatePrecisePatterns(int maxiComplexity, List<TokenizedSelection> tokenizedSelection) {
		// Ascending pattern complexity loop
		List<ExtractingPattern> precisePatterns = new ArrayList<ExtractingPattern>();
		boolean patternLimitReached = false;
		List<ExtractingPattern> currentComplexityPrecisePatterns = new ArrayList<ExtractingPattern>();
		// Same level-by-level search as the loose patterns, but with the lower
		// PRECISE_PATTERN_GENERATION_LIMIT as the abort threshold.
		for(int preciseComplexity=0; precisePatterns.size()<MAX_PROPOSITION_PER_CATEGORY && preciseComplexity<=maxiComplexity; preciseComplexity++){
			currentComplexityPrecisePatterns = new ArrayList<ExtractingPattern>();
			for (TokenizedSelection selection: tokenizedSelection) {
				// Generate patterns on each selections
				List<ExtractingPattern> selectionPatterns = selection.generatePreciseSelectionExtractingPatterns(preciseComplexity);
				// Abort when too many patterns are generated
				if (selectionPatterns.size()>=PRECISE_PATTERN_GENERATION_LIMIT){
					patternLimitReached = true;
					break;
				}
				currentComplexityPrecisePatterns.addAll(selectionPatterns);
			}
			if (patternLimitReached) {
				logger.debug("precise pattern aborted");
				return precisePatterns;
			}
			// Merge patterns generated at this level => Filter at all selections simultaneously
			List<ExtractingPattern> currentComplexityPrecisePatternsFiltered = filterPatterns(currentComplexityPrecisePatterns);
			precisePatterns.addAll(currentComplexityPrecisePatternsFiltered);
		}
		return precisePatterns;
	}

	// Exclude generated patterns that have the same regex
	private List<ExtractingPattern> deduplicateRegexPatterns(List<ExtractingPattern> patterns){
		// Keeps the first pattern for each regex and preserves input order; the List lookup is
		// linear in the number of regexes seen.
		List<String> seenRegexes = new ArrayList<String>();
		List<ExtractingPattern> distinctPatterns = new ArrayList<ExtractingPattern>();

		for (ExtractingPattern pattern : patterns) {
			String regex = pattern.toRegex();
			if (!seenRegexes.contains(regex)) {
				seenRegexes.add(regex);
				distinctPatterns.add(pattern);
			}
		}
		return distinctPatterns;
	}

	private int numberOfDistinctSelections() {
		Set<String> selectionsSet = new HashSet<String>();
		for (Selection selection : selections) {
			// Selections are counted by full sentence, so two selections in the same sentence
			// count once in the threshold, while each still adds to the score.
			selectionsSet.add(selection.getFullSentence());
		}
		return selectionsSet.size();
	}

	private List<ExtractingPattern> filterPatterns(List<ExtractingPattern> patterns) {
		// Remove duplicates
		List<ExtractingPattern> deduplicatePatterns = deduplicateRegexPatterns(patterns);
		List<ExtractingPattern> selectionCompatiblePatterns = new ArrayList<ExtractingPattern>();
		// Test if each pattern extract correctly each MLSelections and filter out pattern that
		// are not compatible with multiple selections

		for (ExtractingPattern pattern : deduplicatePatterns) {
			// Example with two selections in different sentences and one excluded sentence: the
			// threshold is 0.7*3 = 2.1. Extracting only the selection in each sentence scores 1+1,
			// and nothing from the excluded one adds 1, for 3, so the pattern is kept. Two
			// extracts in the first sentence give 0.5+1+1 = 2.5, still kept.
			float patternMatchingScore = 0.0f;
			// Each hand selection adds 1/(number of extracts) to patternMatchingScore when its exact
			// position is among the extracts
			for (Selection selection : selections) {
				String sentence = selection.getFullSentence();
				List<ExtractionPosition> extracts = pattern.extract(sentence);
				if (extracts.contains(new ExtractionPosition(selection.before.length(),selection.before.length()+selection.selection.length()))
						&& extracts.size()>0) {
					// A pattern that also extracts other spans in the same sentence earns less, so
					// broad matches are penalised.
					patternMatchingScore+= (1.0/extracts.size());
				}
			}

			// Each excluded sentence adds one point when the pattern extracts nothing from it
			for (String excludedSentence : excludedSentences) {
				// Only excluded sentences with no extract at all earn the point; one stray match
				// there loses it.
				if (pattern.extract(excludedSentence).size()==0) {
					patternMatchingScore+=1.0;
				}
			}

			if (patternMatchingScore>=MATCHING_RATIO_FOR_CLEANING*(numberOfDistinctSelections()+excludedSentences.size() )) {
				selectionCompatiblePatterns.add(pattern);
			}
		}

		return selectionCompatiblePatterns;
	}

	/**
	 * The selected text starts at before.length() in getFullSentence, which is the position
	 * filterPatterns expects a pattern to extract.
	 */
	public static class Selection{
		public String before;
		public String selection;
		public String after;

		public Selection(String before, String selection, String after) {
			super();
			this.before = before;
			this.selection = selection;
			this.after = after;
		}

		public String getFullSentence(){
			return before+selection+after;
		}
	}

}
