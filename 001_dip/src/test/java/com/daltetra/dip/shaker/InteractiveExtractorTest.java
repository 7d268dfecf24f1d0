/*
 * Checks what InteractiveExtractor.guess proposes for a list of sentences. The constructor takes
 * selections, excluded sentences and sentences, in that order. With no selection it proposes no
 * category until a custom regex is added to the response. The sentence list is capped. A selection
 * with one excluded sentence yields four named categories, and every proposition in them covers
 * the selection and finds nothing in the excluded sentence.
 */
package com.daltetra.dip.shaker;

import com.daltetra.dip.shaker.processors.transform.interactivedatapreparation.InteractiveExtractor;
import com.daltetra.dip.shaker.processors.transform.interactivedatapreparation.InteractiveExtractor.ExtractionPosition;
import com.daltetra.dip.shaker.processors.transform.interactivedatapreparation.InteractiveExtractor.ExtractorResponse;
import com.daltetra.dip.shaker.processors.transform.interactivedatapreparation.InteractiveExtractor.Proposition;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class InteractiveExtractorTest {
    /** A custom "[0-9]+" on [ab12, cd]; no selection gives no category; 300 sentences at most. */
    @Test
    void customPatternAndLimits() {
        // There are no selections and no exclusions, so guess has nothing to build categories
        // from.
        ExtractorResponse resp = new InteractiveExtractor(List.of(), List.of(), List.of("ab12", "cd")).guess();
        assertTrue(resp.categories.isEmpty());
        // The custom pattern is added to an existing response. "ab12" matches it and "cd" does
        // not, which gives nbOK 1 and nbNOK 1.
        resp.addCustomProposition("[0-9]+");
        assertEquals("userCustomPattern", resp.categories.get(0).name);
        Proposition p = resp.categories.get(0).propositions.get(0);
        assertEquals(1, p.nbOK);
        assertEquals(1, p.nbNOK);
        // The end index is exclusive: in "ab12", '1' is at index 2 and '2' at index 3, so the
        // match spans (2, 4).
        assertEquals(List.of(new ExtractionPosition(2, 4)), p.extractions.get(0));

        // 301 sentences go in and the response keeps 300.
        List<String> many = new ArrayList<>(Collections.nCopies(301, "x"));
        assertEquals(300, new InteractiveExtractor(List.of(), List.of(), many).guess().sentences.size());
    }

    @Test
    void guessesPatternsFromASelection() {
        List<String> sentences = List.of("Price: 12 EUR", "Price: 7 EUR", "Total 30");
        // The selection is given as the text before, the selected text and the text after. "Price:
        // " is 7 characters, so "12" spans (7, 9).
        InteractiveExtractor.Selection sel = new InteractiveExtractor.Selection("Price: ", "12", " EUR");
        ExtractorResponse resp = new InteractiveExtractor(List.of(sel), List.of("Total 30"), sentences).guess();

        // The category names come back in this fixed order.
        assertEquals(List.of("library patterns", "precise around selection", "precise on selection", "union in selection"),
                resp.categories.stream().map(c -> c.name).toList());
        // the excluded "Total 30" rules out every number pattern but the selected text itself
        assertEquals(List.of("(12)"), resp.categories.get(2).propositions.stream().map(p -> p.regex).toList());
        assertFalse(resp.categories.get(1).propositions.isEmpty());
        for (ExtractorResponse.PropositionCategory c : resp.categories) {
            assertTrue(c.propositions.size() <= 5);
            for (Proposition p : c.propositions) {
                // Extraction list 0 belongs to "Price: 12 EUR" and list 2 to the excluded "Total
                // 30".
                assertTrue(p.extractions.get(0).contains(new ExtractionPosition(7, 9)), p.regex);
                assertTrue(p.extractions.get(2).isEmpty(), p.regex);
            }
        }
    }
}
