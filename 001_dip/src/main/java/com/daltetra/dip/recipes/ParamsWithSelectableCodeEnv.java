package com.daltetra.dip.recipes;

import com.daltetra.dip.code.CodeEnvModel;
import com.daltetra.dip.code.CodeEnvSelection;
import com.daltetra.dip.server.services.TaggableObjectsService;

import java.util.List;

/** Settings of an object that runs in a chosen code env. */
public interface ParamsWithSelectableCodeEnv {
    CodeEnvSelection getCodeEnvSelection();

    void setCodeEnvSelection(CodeEnvSelection envSelection);

    /** The code env usages of the object that holds these settings. */
    List<CodeEnvModel.CodeEnvUsage> collectCodeEnvUsage(TaggableObjectsService.TaggableObject object);
}
