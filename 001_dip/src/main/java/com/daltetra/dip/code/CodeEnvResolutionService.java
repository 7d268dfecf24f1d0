/*
 * Checks that a named code env exists as a folder under code-envs/<language> in the data folder,
 * where the language is the enum constant's name in lower case; it throws NotFoundException when
 * the folder is missing.
 */
package com.daltetra.dip.code;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.server.controllers.NotFoundException;

import org.springframework.stereotype.Service;

/** Finds code envs: {@code DIP_HOME/code-envs/<language>/<name>}; a null name is the built-in env. */
@Service
public class CodeEnvResolutionService {
    public void checkEnvExists(CodeEnvModel.EnvLang envLang, String envName) {
        // The built-in env has no folder to look for, so this check never fails for it.
        if (envName == null) return;
        if (!ApplicationConfigurator.getFile("code-envs", envLang.name().toLowerCase(), envName).isDirectory()) {
            throw new NotFoundException("Code env does not exist: " + envLang.name().toLowerCase() + "/" + envName);
        }
    }
}
