/*
 * Adapts the file-path partitioner to index names: each name becomes a path by prefixing a slash,
 * is matched against the pattern case-insensitively, and resolved identifiers have that slash
 * removed again.
 */
package com.daltetra.dip.partitioning;

import com.daltetra.dip.fs.FSPath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

public class ElasticSearchIndexPartitioner extends FilePartitioner {

    public ElasticSearchIndexPartitioner(PartitioningScheme scheme, String pattern) {
        super(scheme, pattern);
    }

    @Override
    public String resolvePartitionIdentifierInPattern(Partition partition) {
        String resolved = super.resolvePartitionIdentifierInPattern(partition);
        // Gives the identifier without its leading slash, so "/sales_eu" gives "sales_eu"; a bare
        // "/" or a value with no leading slash gives null.
        if (!"/".equals(resolved)) {
            if (resolved.startsWith("/"))
                return resolved.substring(1);
        }
        return null;
    }

    @Override
    protected String escapePattern(String p) {
        // Dots become literal and each wildcard becomes a lazy capture group, so logs.* becomes
        // logs\.(.*?).
        p = p.replace(".", "\\.");
        p = p.replace("*", "(.*?)");
        return p;
    }

    @Override
    protected Pattern compilePattern(String regex) {
        return Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
    }


    public List<Partition> getPartitions(Collection<String> partitions) {
        List<FSPath> fakePaths = new ArrayList<>();
        for (String index: partitions) {
            fakePaths.add(new FSPath("/" + index));
        }
        List<FilePartition> filePartitions = getPartitionsFromFiles(fakePaths);
        return new ArrayList<>(filePartitions);

    }
}
