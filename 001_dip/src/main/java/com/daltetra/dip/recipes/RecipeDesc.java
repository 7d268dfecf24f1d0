package com.daltetra.dip.recipes;

import java.util.ArrayList;
import java.util.List;

/**
 * What a recipe type looks like in the flow: its input and output roles, and whether it can be
 * copied.
 */
public class RecipeDesc {
    public String meta;
    public String icon;
    public List<Role> inputRoles = new ArrayList<>();
    public List<Role> outputRoles = new ArrayList<>();
    public boolean copiable = true;

    public static class Role {
        public String name;
        public boolean arityOne = true;
        public boolean required = true;
        /** When set, the only dataset type this role accepts */
        public String mustBeStrictlyType;

        public Role(String name) {
            this.name = name;
        }
    }

    /** One "main" input and one "main" output. */
    public static RecipeDesc newSisoDesc(String meta, String icon) {
        RecipeDesc desc = new RecipeDesc();
        desc.meta = meta;
        desc.icon = icon;
        desc.inputRoles.add(new Role("main"));
        desc.outputRoles.add(new Role("main"));
        return desc;
    }
}
