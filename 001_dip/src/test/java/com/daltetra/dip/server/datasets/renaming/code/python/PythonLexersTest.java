/*
 * Checks the Python lexers used in dataset renaming. Each parser tries to match one token at the
 * start of the input. For these tokens the replacement always equals the match and no dataset
 * reference is counted. The import parsers also keep the names and aliases they have seen, adding
 * to them across calls on the same instance.
 */
package com.daltetra.dip.server.datasets.renaming.code.python;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;

import org.junit.jupiter.api.Test;

import com.daltetra.dip.server.datasets.renaming.code.RegexParser;
import com.daltetra.dip.server.datasets.renaming.code.WhitespaceParser;

public class PythonLexersTest {
    /**
     * Returns the matched prefix, or null when the parser does not match. It also asserts that the
     * match was left unrewritten and counted no dataset reference.
     */
    private static String eat(RegexParser p, String input) {
        if (!p.matches(input)) return null;
        assertEquals(p.getMatch(), p.getReplacement());
        assertEquals(0, p.datasetReferences());
        return p.getMatch();
    }

    @Test
    public void tokensAreRecognisedAtTheStart() {
        // The match stops before x. A leading newline is not taken as whitespace here, so that
        // input gives null.
        assertEquals(" \t ", eat(new WhitespaceParser(), " \t x"));
        assertNull(eat(new WhitespaceParser(), "\n x"));
        assertEquals("# hi\n", eat(new CommentParser(), "# hi\nx"));
        // The escaped quote \" does not close the literal, so the match ends at the real closing
        // quote before " + x".
        assertEquals("\"a\\\"b\"", eat(new QuoteParser(), "\"a\\\"b\" + x"));
        assertEquals("'''a\nb'''", eat(new MultilineCommentParser(), "'''a\nb''' x"));
        // Only triple single quotes are matched by MultilineCommentParser; a triple double-quoted
        // block gives null.
        assertNull(eat(new MultilineCommentParser(), "\"\"\"a\"\"\""));
    }

    @Test
    public void literalEndingInAnEscapedBackslashCloses() {
        // The two backslashes form one escaped backslash, so the quote after them closes the
        // literal. If that quote were read as escaped, the match would run on into " + y + " and
        // beyond.
        assertEquals("\"a\\\\\"", eat(new QuoteParser(), "\"a\\\\\" + y + \"b\""));
        assertEquals("'a\\\\'", eat(new SingleQuoteParser(), "'a\\\\' + y + 'b'"));
    }

    @Test
    public void aliasesAreCollected() {
        ImportedDaltetraLibParser lib = new ImportedDaltetraLibParser();
        assertNotNull(eat(lib, "import daltetra as dk\n"));
        // Both the module name and its alias are recorded.
        assertEquals(Set.of("daltetra", "dk"), lib.getLibNames());

        ImportedDatasetFactoryParser factory = new ImportedDatasetFactoryParser();
        assertNotNull(eat(factory, "from daltetra import Dataset\n"));
        assertNotNull(eat(factory, "from daltetra import Folder as F, Dataset as D\n"));
        // An aliased list of names is accepted, but a plain list of several names is not. Datasets
        // and DatasetX are rejected because they are not exactly Dataset.
        assertNull(eat(factory, "from daltetra import Folder, Dataset\n"));
        assertNull(eat(factory, "from daltetra import Datasets\n"));
        assertNull(eat(factory, "from daltetra import DatasetX as Y\n"));
        // Only names bound to Dataset are kept: Dataset from the plain import and D from the
        // alias. F is left out.
        assertEquals(Set.of("Dataset", "D"), factory.getFactoryNames());

        ImportedScenarioClassParser scenario = new ImportedScenarioClassParser();
        assertNotNull(eat(scenario, "import daltetra.scenario\n"));
        assertNotNull(eat(scenario, "import daltetra.scenario as sc\n"));
        assertNotNull(eat(scenario, "from daltetra.scenario import Scenario as S\n"));
        assertNull(eat(scenario, "import daltetra.scenarios\n"));
        // Each import form gives a differently qualified class name: the plain module import gives
        // the full path, the module alias sc gives sc.Scenario, and the class alias gives just S.
        assertEquals(Set.of("daltetra.scenario.Scenario", "sc.Scenario", "S"), scenario.getClassNames());
    }
}
