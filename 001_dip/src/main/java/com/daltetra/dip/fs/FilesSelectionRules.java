package com.daltetra.dip.fs;

import java.util.ArrayList;
import java.util.List;

/** Which of the files under a file-based dataset's path belong to it. */
public class FilesSelectionRules {
    public enum Mode {
        /** every file */
        ALL,
        /** only the files listed in {@link #explicitFiles} */
        EXPLICIT_SELECT_FILES
    }

    public Mode mode = Mode.ALL;
    /** Paths relative to the dataset's path, without a leading "/" */
    public List<String> explicitFiles = new ArrayList<>();

    public boolean isSelected(FSPath path) {
        return mode == Mode.ALL || explicitFiles.contains(path.path().replaceFirst("^/+", ""));
    }
}
