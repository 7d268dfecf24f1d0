package com.daltetra.dip.scheduler.steps;

import com.daltetra.dip.custom.PluginUsagesInspector;
import com.daltetra.dip.scheduler.scenarios.Scenario;

/** Describes one type of scenario step and builds its runners. */
public interface StepMeta {
    /** Why a step can't run: a plug-in component it uses was deleted. */
    class UnavailableStepInfo {
        public String pluginId;
        public String componentId;
        public String reason;
    }

    Class<? extends StepParams> paramsClass();

    String getType();

    StepRunner buildRunner(Scenario scenario, Step step);

    String buildName(Step step);

    String buildId(Step step);

    /** null when the step uses no deleted plug-in component. */
    UnavailableStepInfo checkStepForDeletedPluginComponents(Scenario sc, Step step, PluginUsagesInspector pluginUsagesInspector);
}
