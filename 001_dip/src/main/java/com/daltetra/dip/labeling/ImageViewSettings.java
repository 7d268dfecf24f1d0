package com.daltetra.dip.labeling;

import com.daltetra.j2ts.annotations.UIModel;

import java.util.List;

@UIModel
public class ImageViewSettings {
    /**
     * Kinds of image annotation a task can use.
     */
    public enum AnnotationType {
        OBJECT_DETECTION, IMAGE_CLASSIFICATION
    }

    public static class AnnotationParams {
        public boolean enabled;
        public AnnotationType annotationType;
        public String annotationColumn;
        public List<String> annotationCategories;
    }

    public boolean enabled; // whether the image view must be displayed
    public boolean defaultViewOnExplore; // whether the task must open on the image view or on the tabular view
    public String managedFolderSmartId; // ID (dataset form) of the managed folder used as the root folder for images
    public String pathColumn; // name of the column holding the (relative) paths to images
    /**
     * Created eagerly so a new instance never starts with null annotationParams. Being public, the
     * field can still be reassigned.
     */
    public AnnotationParams annotationParams = new AnnotationParams();
}
