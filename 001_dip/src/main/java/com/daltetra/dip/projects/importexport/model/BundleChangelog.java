/*
 * Pairs a previous bundle's id and time with git diff and log entries; the two counts are separate
 * fields, not derived from the lists.
 */
package com.daltetra.dip.projects.importexport.model;

import com.daltetra.dip.transactions.git.GitModel;

import java.util.ArrayList;
import java.util.List;

public class BundleChangelog {

	public String previousBundleId;

	public Long previousBundleTime;

	public List<GitModel.DKUDiffEntry> diffEntries = new ArrayList<>();
	public List<GitModel.DKULogEntry> logEntries = new ArrayList<>();

	public int logEntriesCount;
	public int diffEntriesCount;

}
