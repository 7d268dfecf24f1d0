/*
 * Covers several parts of the PromptStudio model. It checks the list item built from a studio, and
 * that the project key and id stay out of the serialized form. It checks the log-safe copy of a
 * ConversationMessage. It also checks three small rules: the per-mode dataset flag, equality of
 * template inputs, and whether a ResultValidation has any rule set.
 */
package com.daltetra.dip.llm.promptstudio;

import static org.junit.jupiter.api.Assertions.*;

import com.daltetra.dip.llm.online.LLMClient;
import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class PromptStudioTest {

    @Test
    void listItemHasPromptIdsInOrderAndIdsStayOutOfTheFile() {
        PromptStudio ps = new PromptStudio();
        ps.setProjectKey("P");
        ps.setId("ps1");
        ps.name = "My studio";
        // A null id in the middle checks that the list item keeps nulls in place and keeps the
        // order, rather than dropping entries.
        for (String id : new String[]{"a", null, "b"}) {
            PromptStudio.PromptStudioPrompt p = new PromptStudio.PromptStudioPrompt();
            p.id = id;
            ps.prompts.add(p);
        }
        PromptStudio.PromptStudioListItem item = new PromptStudio.PromptStudioListItem(ps);
        assertEquals(Arrays.asList("a", null, "b"), item.promptIds);
        assertEquals("ps1", item.id);
        assertEquals("My studio", item.name);

        // The key and id are set only through the setters, and neither the "projectKey" field name
        // nor the "ps1" value may appear in the JSON.
        String stored = JSON.json(ps);
        assertFalse(stored.contains("projectKey") || stored.contains("ps1"), stored);
    }

    @Test
    void sanitizedLogCopyRedactsAndCapsSize() {
        PromptStudio.ConversationMessage m = new PromptStudio.ConversationMessage();
        m.message = new LLMClient.ChatMessage();
        m.message.content = "hello";
        m.fullTrace = new LLMClient.LLMMeshTraceSpan();
        m.context = new JsonObject();
        m.context.addProperty("apiKey", "s3cret");
        m.additionalInformation = new JsonObject();
        // Sixty thousand characters is large enough for the log copy to replace the whole object;
        // the later "small" value is kept.
        m.additionalInformation.addProperty("text", "x".repeat(60_000));

        String big = m.getSanitizedForLoggingCopy();
        assertTrue(big.contains("\"additionalInformation\":\"too big to be included in log\""), big);
        // The copy drops fullTrace entirely, hides the key's value and leaves out the large text.
        assertFalse(big.contains("fullTrace") || big.contains("s3cret") || big.contains("xxxx"), big);
        // The copy keeps whatever id the message already holds, next to the message content.
        assertTrue(big.contains("\"content\":\"hello\"") && big.contains("\"id\":\"" + m.id + "\""));
        // the original is untouched
        assertNotNull(m.fullTrace);
        assertEquals("s3cret", m.context.get("apiKey").getAsString());
        assertEquals(60_000, m.additionalInformation.get("text").getAsString().length());

        // addProperty replaces the existing "text" value.
        m.additionalInformation.addProperty("text", "small");
        String small = m.getSanitizedForLoggingCopy();
        assertTrue(small.contains("\"additionalInformation\":{\"text\":\"small\"}"), small);
        // The apiKey entry stays in the copy, but its value becomes **redacted**.
        assertTrue(small.contains("\"apiKey\":\"**redacted**\"") && !small.contains("fullTrace"), small);
    }

    @Test
    void promptModelRules() {
        assertFalse(PromptStudio.PromptMode.RAW_PROMPT.canUseDataset);
        assertTrue(PromptStudio.PromptMode.PROMPT_TEMPLATE_STRUCTURED.canUseDataset);

        PromptStudio.PromptTemplateInput a = new PromptStudio.PromptTemplateInput();
        PromptStudio.PromptTemplateInput b = new PromptStudio.PromptTemplateInput();
        a.name = b.name = "q";
        // Two inputs with the same name and default types are equal and share a hash code, and
        // changing type alone breaks the equality.
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        b.type = PromptStudio.PromptTemplateInputType.IMAGE;
        assertNotEquals(a, b);

        PromptStudio.ResultValidation v = new PromptStudio.ResultValidation();
        // A new ResultValidation counts as having no rules; setting expectedFormat alone is enough
        // to count as one.
        assertTrue(v.hasNoSetRules());
        v.expectedFormat = PromptStudio.ResultValidation.ExpectedFormat.JSON_ARRAY;
        assertFalse(v.hasNoSetRules());
    }
}
