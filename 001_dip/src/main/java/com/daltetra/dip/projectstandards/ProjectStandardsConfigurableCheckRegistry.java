package com.daltetra.dip.projectstandards;

import java.util.List;

import com.daltetra.dip.projectstandards.component.PythonPluginProjectStandardsService;
import com.daltetra.dip.server.SpringUtils;

/**
 * The check specs checks can be made from: those of the installed plug-ins, in plug-in then spec order.
 */
public class ProjectStandardsConfigurableCheckRegistry {
    public static List<ProjectStandardsCheckSpecMeta> getAllMeta() {
        return SpringUtils.getBean(PythonPluginProjectStandardsService.class).listLoaded().stream()
                .map(ProjectStandardsCheckSpecMeta::new)
                .toList();
    }
}
