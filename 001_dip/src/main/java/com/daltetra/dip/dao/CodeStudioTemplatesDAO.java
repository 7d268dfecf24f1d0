package com.daltetra.dip.dao;

import com.daltetra.dip.codestudio.template.CodeStudioTemplate;

import java.io.IOException;
import java.util.List;

/**
 * Access to the code studio templates of the instance.
 */
public interface CodeStudioTemplatesDAO {
    CodeStudioTemplate getOrNull(String id) throws IOException;

    CodeStudioTemplate getOrNullUnsafe(String id) throws IOException;

    CodeStudioTemplate getMandatory(String id) throws IOException;

    CodeStudioTemplate getMandatoryUnsafe(String id) throws IOException;

    void delete(String id) throws IOException;

    List<CodeStudioTemplate> list() throws IOException;

    List<CodeStudioTemplate> listUnsafe() throws IOException;

    /** The types of the templates that can't be loaded */
    List<String> listMissingTypes() throws IOException;

    int approximateCount() throws IOException;

    void save(CodeStudioTemplate codeStudioTemplate) throws IOException;
}
