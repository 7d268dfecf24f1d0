package com.daltetra.dip.partitioning;

import com.daltetra.dip.fs.FSPath;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Maps file paths to partitions with a pattern such as {@code /%{country}/.*}: each
 * {@code %{dimension}} matches one path part holding that dimension's value; the text between is
 * a regular expression, given to {@link #escapePattern} first. The pattern is read from the root
 * ("/" is put in front if missing).
 */
public class FilePartitioner {
    private static final Pattern PLACEHOLDER = Pattern.compile("%\\{([^}]+)}");

    /** The files of a dataset that a run reads. */
    public static class ResolvedFilesFilterResult {
        private final List<FSPath> paths;

        public ResolvedFilesFilterResult(List<FSPath> paths) {
            this.paths = paths;
        }

        public List<FSPath> getAllPaths() {
            return paths;
        }
    }

    protected final PartitioningScheme scheme;
    protected final String pattern;
    private Pattern compiled;
    /** For each capturing group of the compiled pattern, the dimension it holds, or null. */
    private final List<String> groupDimensions = new ArrayList<>();

    public FilePartitioner(PartitioningScheme scheme, String pattern) {
        this.scheme = scheme;
        this.pattern = pattern.startsWith("/") ? pattern : "/" + pattern;
    }

    /** Turns a literal part of the pattern into a regular expression. Here it is one already. */
    protected String escapePattern(String p) {
        return p;
    }

    protected Pattern compilePattern(String regex) {
        return Pattern.compile(regex);
    }

    private synchronized Pattern compiled() {
        if (compiled == null) {
            StringBuilder regex = new StringBuilder();
            Matcher m = PLACEHOLDER.matcher(pattern);
            int pos = 0;
            while (true) {
                boolean found = m.find();
                String literal = escapePattern(pattern.substring(pos, found ? m.start() : pattern.length()));
                regex.append(literal);
                for (int i = Pattern.compile(literal).matcher("").groupCount(); i > 0; i--) {
                    groupDimensions.add(null);
                }
                if (!found) {
                    break;
                }
                regex.append("([^/]+)");
                groupDimensions.add(m.group(1));
                pos = m.end();
            }
            compiled = compilePattern(regex.toString());
        }
        return compiled;
    }

    /**
     * The path prefix that identifies the partition: the pattern up to its last dimension, with
     * the partition's values in place; "/" when the pattern has no dimension.
     */
    public String resolvePartitionIdentifierInPattern(Partition partition) {
        StringBuilder sb = new StringBuilder();
        Matcher m = PLACEHOLDER.matcher(pattern);
        int pos = 0;
        while (m.find()) {
            DimensionValue v = partition.getDimensionValues().get(m.group(1));
            sb.append(pattern, pos, m.start()).append(v == null ? "" : v.id());
            pos = m.end();
        }
        return pos == 0 ? "/" : sb.toString();
    }

    /** The partitions of the paths that match the pattern, in first-seen order, each with its files. */
    public List<FilePartition> getPartitionsFromFiles(List<FSPath> paths) {
        Pattern p = compiled();
        Map<String, FilePartition> partitions = new LinkedHashMap<>();
        for (FSPath path : paths) {
            Matcher m = p.matcher(path.getPath());
            if (!m.matches()) {
                continue;
            }
            FilePartition partition = new FilePartition(scheme);
            for (int g = 1; g <= groupDimensions.size(); g++) {
                if (groupDimensions.get(g - 1) != null) {
                    partition.setDimensionValue(groupDimensions.get(g - 1), new DimensionValue(m.group(g)));
                }
            }
            partitions.computeIfAbsent(partition.id(), k -> partition).files.add(path);
        }
        return new ArrayList<>(partitions.values());
    }
}
