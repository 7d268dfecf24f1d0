package com.daltetra.dip.projectstandards;

import com.daltetra.j2ts.annotations.UIModel;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * A configured standards check. tags is declared non-null and starts empty.
 */
@UIModel
public class ProjectStandardsCheck {
    public String id;
    /**
     * User defined name of the check (e.g. "Master node recipe check")
     */
    public String name;
    /**
     * Description of the check provided by the user (optional)
     */
    public String description;
    /**
     * ID of the corresponding Custom Element Type
     */
    public String checkElementType;
    public JsonObject checkParams;
    public long lastModified;

    /**
     * Tags used to organize the standards checks
     */
    @Nonnull
    public Set<String> tags = new HashSet<>();

    /**
     * This constructor leaves lastModified at 0 and tags as an empty set.
     */
    public ProjectStandardsCheck() {
    }

    public ProjectStandardsCheck(String id, String name, String description, String checkElementType, JsonObject checkParams, @Nonnull final Set<String> tags) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.checkElementType = checkElementType;
        this.checkParams = checkParams;
        // The given set is stored as is, so the caller and this check share it.
        this.tags = tags;
        // lastModified is set to the current epoch milliseconds only here.
        lastModified = Instant.now().toEpochMilli();
    }
}
