/*
 * Lists an SFTP root with a stat and then a recursive readDir walk, collecting file paths sorted
 * as strings. Reads stream directly from the server, and close ends the SFTP client before the SSH
 * session.
 */
package com.daltetra.dip.fs;

import com.daltetra.dip.connections.SSHConnection;

import org.apache.sshd.sftp.client.SftpClient;
import org.apache.sshd.sftp.client.SftpClientFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Files of an SFTP server. */
public class SFTPFSProvider extends SSHFSProvider {
    private final SftpClient sftp;

    public SFTPFSProvider(SSHConnection connection, String root) throws IOException {
        super(connection, root);
        this.sftp = SftpClientFactory.instance().createSftpClient(session);
    }

    @Override
    public List<FSPath> listFiles() throws IOException {
        List<FSPath> ret = new ArrayList<>();
        // A root that is not a directory is returned as the only file.
        if (sftp.stat(root).isDirectory()) {
            listInto(root, ret);
        } else {
            ret.add(new FSPath(root));
        }
        // Sorted by the full path string, so "/a/b.txt" comes before "/a/c" whatever the depth.
        ret.sort(Comparator.comparing(FSPath::getPath));
        return ret;
    }

    private void listInto(String dir, List<FSPath> ret) throws IOException {
        for (SftpClient.DirEntry e : sftp.readDir(dir)) {
            String name = e.getFilename();
            // Directory listings include "." and ".."; recursing into them would never end.
            if (".".equals(name) || "..".equals(name)) {
                continue;
            }
            // Avoids a double slash when dir ends in "/": "/" plus "x" gives "/x", and "/d" plus
            // "x" gives "/d/x".
            String child = dir.endsWith("/") ? dir + name : dir + "/" + name;
            if (e.getAttributes().isDirectory()) {
                listInto(child, ret);
            } else {
                ret.add(new FSPath(child));
            }
        }
    }

    @Override
    public InputStream read(FSPath path) throws IOException {
        return sftp.read(path.getPath());
    }

    @Override
    public void close() throws IOException {
        // The finally block closes the session even when closing the SFTP client throws.
        try {
            sftp.close();
        } finally {
            super.close();
        }
    }
}
