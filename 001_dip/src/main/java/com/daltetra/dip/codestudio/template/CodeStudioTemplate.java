package com.daltetra.dip.codestudio.template;

/**
 * A code studio template, stored as code_studio_templates/&lt;id&gt;.json.
 */
public class CodeStudioTemplate {
    public String id;
    public String type;
}
