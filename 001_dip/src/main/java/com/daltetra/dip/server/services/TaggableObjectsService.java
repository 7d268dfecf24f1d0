package com.daltetra.dip.server.services;

/** The objects of a project that can be tagged and listed. */
public class TaggableObjectsService {

    /** An object of a project, identified by its type, project key and id. */
    public static abstract class TaggableObject {
        public abstract ITaggingService.TaggableType getTaggableType();
        public abstract String getProjectKey();
        public abstract String getId();
        public abstract void setProjectKey(String projectKey);
        public abstract void setId(String id);
        public abstract String getDisplayName();

        /** The kind of object within its type, when the type has kinds. */
        public String getSubtype() {
            return null;
        }
    }

    /** The summary of a taggable object shown in lists. */
    public static abstract class TaggableListItem {
        public String projectKey;
        public String id;
        public String name;

        public TaggableListItem(TaggableObject object) {
            this.projectKey = object.getProjectKey();
            this.id = object.getId();
            this.name = object.getDisplayName();
        }

        public abstract ITaggingService.TaggableType getTaggableType();
    }
}
