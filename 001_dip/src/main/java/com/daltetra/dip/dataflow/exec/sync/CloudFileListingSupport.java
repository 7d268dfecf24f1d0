/*
 * Works out which cloud storage paths a sync should copy from a blob-like input dataset. A
 * single-file dataset keeps its root path unchanged. Otherwise the root path is normalised, and
 * when the dataset is partitioned or has non-ALL file selection rules, the selected files are
 * listed relative to that root and grouped into chunks of at most maxFiles.
 * createSpecifiedFilesList renders one such list as quoted, comma-separated text.
 */
package com.daltetra.dip.dataflow.exec.sync;

import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.dataflow.exec.FSSubgraphHelper;
import com.daltetra.dip.datasets.fs.BlobLikeDatasetHandler;
import com.daltetra.dip.fs.FSPath;
import com.daltetra.dip.fs.FilesSelectionRules;
import com.daltetra.dip.partitioning.FilePartitioner;
import com.daltetra.dip.partitioning.Partition;
import com.daltetra.dip.partitioning.PartitioningScheme;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.PathUtils;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class CloudFileListingSupport {

	/**
	 * Result of createInputFSPaths; chunkedFilePaths is read only when useChunkedFilePaths is
	 * true, and otherwise the whole root path is meant to be copied.
	 */
	public static class InputFSPaths {
		String rootPath;
		boolean useChunkedFilePaths = false;
		List<List<String>> chunkedFilePaths = new ArrayList<>();
	}

	private CloudFileListingSupport() {}

	/**
	 * Returns true when partitioning or a file selection mode other than ALL means only some files
	 * are wanted; null selection rules count the same as ALL.
	 */
	private static boolean needToEnumerateFiles(PartitioningScheme inputPartitionSchema, FilesSelectionRules selectionRules) {
		if (inputPartitionSchema.isPartitioned()) {
			logger.info("Input dataset is partitioned, adding all paths in partition");
			return true;
		} else if (selectionRules != null && selectionRules.mode != FilesSelectionRules.Mode.ALL) {
			logger.info("Input dataset has file selection rules specified (i.e. not ALL), adding all included paths");
			return true;
		}
		return false;
	}

	/**
	 * Wraps each path in single quotes and joins them with ", ". For example, ["a/b.csv", "c.csv"]
	 * gives "'a/b.csv', 'c.csv'", and an empty list gives "".
	 */
	public static String createSpecifiedFilesList(List<String> filePaths) {
		return filePaths.stream()
			.map((path) -> "'" + path + "'")
			.collect(Collectors.joining(", "));
	}

	public static InputFSPaths createInputFSPaths(BlobLikeDatasetHandler<?> blobHandler, String rootPath, Dataset inputDS, List<Partition> inputPartitions,
				AuthCtx authCtx, int maxFiles) throws Exception {
		InputFSPaths inputFSPaths = new InputFSPaths();

		logger.info("Original blob root path is: " + rootPath);

		// A single-file dataset keeps the original root path, with no cleansing and no file list.
		if (blobHandler.isSingleFile()) {
			logger.info("Input dataset is a single path file, using original root path: " + rootPath);
			inputFSPaths.rootPath = rootPath;
		} else {
			// Cleanse the root path before using it as the root of the listed files
			String cleansedRootPath = PathUtils.slashes(rootPath, null, true, false, null);
			logger.info("Cleansed blob root path is: " + cleansedRootPath);

			inputFSPaths.rootPath = cleansedRootPath;

			List<String> allFilePaths = new ArrayList<>();
			// When neither partitioning nor selection rules apply, no files are listed and
			// useChunkedFilePaths stays false.
			if (needToEnumerateFiles(inputDS.getPartitioningSchema(), blobHandler.getEnumerationSettings().selectionRules)) {
				FilePartitioner.ResolvedFilesFilterResult filesFilterResult = FSSubgraphHelper.getInputFiles(authCtx, inputPartitions, inputDS);

				for (FSPath fsPath : filesFilterResult.getAllPaths()) {
					// Leading slashes are stripped so that each listed path reads relative to the
					// cleansed root.
					String strippedFilePath = PathUtils.stripLeadingSlash(fsPath.path());
					allFilePaths.add(strippedFilePath);
				}
				// Only the first 10 paths are logged, to keep the log short on large listings.
				allFilePaths.stream()
					.limit(10)
					.forEach((path) -> logger.info("Included " + path + " file to copy"));
				if (allFilePaths.size() > 10) {
					logger.info("Only printing first 10 files to copy");
				}
				logger.info("Specified " + allFilePaths.size() + " file(s) to copy");
				// Guava's Lists.partition makes consecutive chunks of at most maxFiles and throws
				// IllegalArgumentException unless maxFiles is positive. For example, 25 files with
				// maxFiles 10 give chunks of 10, 10 and 5.
				inputFSPaths.chunkedFilePaths = Lists.partition(allFilePaths, maxFiles);
				// Set even when the listing is empty, which leaves zero chunks with the flag still
				// true.
				inputFSPaths.useChunkedFilePaths = true;
				logger.info("Split files list in " + inputFSPaths.chunkedFilePaths.size() + " chunks(s) to copy");
			}
		}
		return inputFSPaths;
	}

	private final static DKULogger logger = DKULogger.getLogger("dku.recipes.sync.cloudsupport");
}
