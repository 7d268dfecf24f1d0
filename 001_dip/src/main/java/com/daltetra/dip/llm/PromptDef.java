package com.daltetra.dip.llm;

import java.util.ArrayList;
import java.util.List;

/**
 * The definition of a prompt, as edited in a prompt studio or an NLP recipe: a system message and
 * a template whose {@code {{name}}} variables take the values of the inputs.
 */
public class PromptDef {
    public String textPromptSystemTemplate;
    public String textPromptTemplate;
    public List<PromptTemplateInput> textPromptTemplateInputs = new ArrayList<>();

    /** A variable of the template and the dataset column that gives its value. */
    public static class PromptTemplateInput {
        public String name;
        public String datasetColumnName;

        public PromptTemplateInput(String name, String datasetColumnName) {
            this.name = name;
            this.datasetColumnName = datasetColumnName;
        }
    }
}
