/*
 * Stores code studio templates as JSON files named after their ids in the code_studio_templates
 * folder. Lookups use the read transaction from TransactionContext, and save and delete use the
 * write transaction. Reads come in safe and unsafe pairs that differ only in readObject versus
 * readObjectUnsafe. The id of a loaded template is always set from its file name. Listing and the
 * missing-type scan turn each json file name back into an id and load it through getMandatory.
 */
package com.daltetra.dip.dao.impl;

import com.daltetra.dip.codestudio.template.CodeStudioTemplate;
import com.daltetra.dip.dao.CodeStudioTemplatesDAO;
import com.daltetra.dip.exceptions.UnavailableDSSObjectException;
import com.daltetra.dip.exceptions.UnavailableTypeException;
import com.daltetra.dip.server.controllers.NotFoundException;
import com.daltetra.dip.transactions.TransactionContext;
import com.daltetra.dip.transactions.fs.RelFile;
import com.daltetra.dip.transactions.fs.utils.ExtensionFilter;
import com.daltetra.dip.transactions.fs.utils.FileFilter;
import com.daltetra.dip.transactions.ifaces.RWTransactionRef;
import com.daltetra.dip.transactions.ifaces.TransactionRef;
import com.daltetra.dip.utils.DKULogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class FilesBasedCodeStudioTemplatesDAO implements CodeStudioTemplatesDAO {
	/**
	 * Public, and every folder and file path in this class is built from it.
	 */
	public static final String CONFIG_FOLDER = "code_studio_templates";
	private RelFile getCodeStudioTemplateFolder() {
		return new RelFile(CONFIG_FOLDER);
	}

	/**
	 * Example: the id py-base maps to code_studio_templates/py-base.json.
	 */
	private RelFile getCodeStudioTemplateFile(String id) {
		return new RelFile(CONFIG_FOLDER, id + ".json");
	}

	@Override
	public CodeStudioTemplate getOrNull(String id) throws IOException {
		return getOrNull(id, false);
	}

	@Override
	public CodeStudioTemplate getOrNullUnsafe(String id) throws IOException {
		return getOrNull(id, true);
	}

	@Override
	public CodeStudioTemplate getMandatory(String id) throws IOException {
		return getMandatory(id, false);
	}

	@Override
	public CodeStudioTemplate getMandatoryUnsafe(String id) throws IOException {
		return getMandatory(id, true);
	}

	private CodeStudioTemplate getMandatory(String id, boolean unsafe) throws IOException {
		CodeStudioTemplate codeStudioTemplate = getOrNull(id, unsafe);
		if (codeStudioTemplate == null) {
			throw new NotFoundException("CodeStudioTemplate does not exist: " + id);
		}
		return codeStudioTemplate;
	}

	/**
	 * Returns null for an absent file. A file that exists but fails to read throws instead.
	 */
	private CodeStudioTemplate getOrNull(String id, boolean unsafe) throws IOException {
		TransactionRef t = TransactionContext.retrieveRead();
		RelFile codeStudioTemplateFile = getCodeStudioTemplateFile(id);
		if (!t.isFile(codeStudioTemplateFile)) {
			return null;
		}
		CodeStudioTemplate codeStudioTemplate;
		if (unsafe) {
			codeStudioTemplate = t.readObjectUnsafe(codeStudioTemplateFile, CodeStudioTemplate.class);
		} else {
			codeStudioTemplate = t.readObject(codeStudioTemplateFile, CodeStudioTemplate.class);
		}
		// The file name wins over whatever id the JSON held, keeping id and path in step.
		codeStudioTemplate.id = id;
		return codeStudioTemplate;
	}

	@Override
	public void delete(String id) throws IOException {
		// Calls deleteFile through the write transaction without first checking that the file
		// exists.
		RWTransactionRef t = TransactionContext.retrieveWrite();
		RelFile codeStudioTemplateFile = getCodeStudioTemplateFile(id);
		t.deleteFile(codeStudioTemplateFile);
	}

	@Override
	public List<CodeStudioTemplate> list() throws IOException {
		return list(false);
	}

	@Override
	public List<CodeStudioTemplate> listUnsafe() throws IOException {
		return list(true);
	}

	/**
	 * Unreadable files are logged and skipped, so the result may hold fewer templates than there
	 * are files. A missing folder gives an empty list.
	 */
	private List<CodeStudioTemplate> list(boolean unsafe) throws IOException {
		TransactionRef t = TransactionContext.retrieveRead();
		RelFile codeStudioTemplateFolder = getCodeStudioTemplateFolder();
		List<CodeStudioTemplate> ret = new ArrayList<>();
		if (t.exists(codeStudioTemplateFolder)) {
			for (RelFile f : t.listFiles(codeStudioTemplateFolder, ExtensionFilter.json())) {
				try {
					// Removes only a trailing .json, so py-base.json yields py-base, which
					// getMandatory turns back into the same path.
					String id = StringUtils.removeEnd(f.getLeafName(), ".json");
					ret.add(getMandatory(id, unsafe));
				} catch (Exception e) {
					logger.error("Failed to read code_studio_template file: " + f, e);
				}
			}
		}
		return ret;
	}

	@Override
	public List<String> listMissingTypes() throws IOException {
		TransactionRef t = TransactionContext.retrieveRead();
		RelFile codeStudioTemplateFolder = getCodeStudioTemplateFolder();
		List<String> ret = new ArrayList<>();
		if (t.exists(codeStudioTemplateFolder)) {
			for (RelFile f : t.listFiles(codeStudioTemplateFolder, ExtensionFilter.json())) {
				try {
					String id = StringUtils.removeEnd(f.getLeafName(), ".json");
					getMandatory(id, true);
				} catch (UnavailableTypeException ute) {
					ret.add(ute.missingType);
				} catch (UnavailableDSSObjectException udoe) {
					ret.add(udoe.unavailableStepInfo.elementId);
				}
			}
		}
		return ret;
	}

    @Override
    public int approximateCount() throws IOException {
    	TransactionRef t = TransactionContext.retrieveRead();
		RelFile codeStudioTemplateFolder = getCodeStudioTemplateFolder();
		if (!t.exists(codeStudioTemplateFolder)) {
			return 0;
		}
		return t.listFiles(codeStudioTemplateFolder, FileFilter.json()).size();
    }

	@Override
	public void save(CodeStudioTemplate codeStudioTemplate) throws IOException {
		RWTransactionRef t = TransactionContext.retrieveWrite();
		RelFile codeStudioTemplateFile = getCodeStudioTemplateFile(codeStudioTemplate.id);
		t.writeObject(codeStudioTemplateFile, codeStudioTemplate);
	}

	static DKULogger logger = DKULogger.getLogger("dku.codestudio.templates.dao");
}
