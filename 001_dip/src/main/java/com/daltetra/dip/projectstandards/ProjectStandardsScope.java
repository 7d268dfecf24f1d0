package com.daltetra.dip.projectstandards;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import com.daltetra.j2ts.annotations.UIModel;

/**
 * A named list of check ids: the checks run on the projects the scope applies to.
 */
@UIModel
public abstract class ProjectStandardsScope {
    public String name;
    public String description;
    @Nonnull
    public List<String> checks = new ArrayList<>();
}
