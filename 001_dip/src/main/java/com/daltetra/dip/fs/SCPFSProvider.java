/*
 * Gives SCP access over the inherited SSH session. The first listFiles downloads the whole root
 * into a temporary directory, and later listings walk that copy. read maps a listed remote path
 * back to a file in the copy, and close deletes the copy before closing the session. listFiles
 * must run before read, because top is set only there.
 */
package com.daltetra.dip.fs;

import com.daltetra.dip.connections.SSHConnection;
import com.daltetra.dip.utils.DKUFileUtils;

import org.apache.sshd.scp.client.ScpClient;
import org.apache.sshd.scp.client.ScpClientCreator;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * Files of a server reached by SCP. The protocol can't list a folder, so the root is copied
 * (recursively) into a local temporary folder on first listing; reads use that copy.
 */
public class SCPFSProvider extends SSHFSProvider {
    private final ScpClient scp;
    private Path localCopy;
    /** The copy of the root in localCopy */
    private Path top;

    public SCPFSProvider(SSHConnection connection, String root) throws IOException {
        super(connection, root);
        this.scp = ScpClientCreator.instance().createScpClient(session);
    }

    @Override
    public List<FSPath> listFiles() throws IOException {
        if (localCopy == null) {
            localCopy = Files.createTempDirectory("dku-scp");
            // TargetIsDirectory places the downloaded root inside localCopy under its own name,
            // which is why the leaf name is looked up next.
            scp.download(root, localCopy, ScpClient.Option.Recursive, ScpClient.Option.TargetIsDirectory);
            Path leaf = Path.of(root).getFileName();
            // A root such as "/" has no file name, so the copy directory itself is the top.
            top = leaf == null ? localCopy : localCopy.resolve(leaf.toString());
        }
        List<FSPath> ret = new ArrayList<>();
        try (Stream<Path> files = Files.walk(top)) {
            files.filter(Files::isRegularFile).sorted().forEach(f -> {
                String rel = top.relativize(f).toString().replace('\\', '/');
                // Rebuilds remote paths: root "/data" and copied file "a/b.csv" give
                // "/data/a/b.csv". When the root is a single file, rel is empty and the root
                // itself is returned.
                ret.add(new FSPath(rel.isEmpty() ? root : (root.endsWith("/") ? root : root + "/") + rel));
            });
        }
        return ret;
    }

    @Override
    public InputStream read(FSPath path) throws IOException {
        String p = path.getPath();
        // Reverses listFiles: "/data/a/b.csv" minus "/data" and the leading slash leaves
        // "a/b.csv", while the root itself maps to top.
        String rel = p.length() > root.length() ? p.substring(root.length()).replaceFirst("^/", "") : "";
        return Files.newInputStream(top.resolve(rel));
    }

    @Override
    public void close() throws IOException {
        // The finally block closes the session and client even when deleting the copy throws.
        try {
            if (localCopy != null) {
                DKUFileUtils.forceDelete(localCopy.toFile());
            }
        } finally {
            super.close();
        }
    }
}
