/*
 * Defines project-related message codes, each pairing a readable title with a fixability category,
 * and exposes them through InfoMessage.MessageCode.
 */
package com.daltetra.dip.projects;

import com.daltetra.dip.coremodel.InfoMessage;

public enum ProjectCodes implements InfoMessage.MessageCode{
	ERR_PROJECT_INVALID_ARCHIVE("Invalid project archive", InfoMessage.FixabilityCategory.IRRELEVANT),
	ERR_PROJECT_INVALID_PROJECT_KEY("Invalid project key", InfoMessage.FixabilityCategory.IRRELEVANT),
	ERR_PROJECT_INVALID_FOLDER_NAME("Invalid folder name", InfoMessage.FixabilityCategory.IRRELEVANT),
	ERR_PROJECT_CANNOT_DELETE("Cannot delete project", InfoMessage.FixabilityCategory.UNKNOWN),
	ERR_PROJECT_UNKNOWN_PROJECT_KEY("Unknown project key", InfoMessage.FixabilityCategory.USER_CONFIG);
	
	private final String title;
    private final InfoMessage.FixabilityCategory fixability;

	private ProjectCodes(String title, InfoMessage.FixabilityCategory fixability) {
		this.title = title;
		this.fixability = fixability;
	}


	@Override
	public String getCode() {
		// The code is the constant's own name, so renaming a constant changes the code string it
		// reports.
		return name();
	}

	@Override
	public String getCodeTitle() {
		return title;
	}

    /**
     * Only this enum declares this getter; it is not marked as an override.
     */
    public InfoMessage.FixabilityCategory getFixability() {
        return fixability;
    }

}
