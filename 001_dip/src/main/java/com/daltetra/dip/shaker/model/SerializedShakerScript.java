package com.daltetra.dip.shaker.model;

import java.util.ArrayList;
import java.util.List;

/** A data-preparation (shaker) script: its steps, run in order on each row, and the view settings of its table. */
public class SerializedShakerScript {
    /** The project the script's references (datasets, variables) resolve in */
    public String contextProjectKey;
    public List<ScriptStep> steps = new ArrayList<>();
    /** How cells are coloured in the table view; null: not coloured */
    public Object coloring;
    /** Which columns the table view shows (names); null: all of them */
    public List<String> columnsSelection;
}
