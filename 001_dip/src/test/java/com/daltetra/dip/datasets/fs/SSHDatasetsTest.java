/*
 * Starts one in-process Apache SSHD server for the whole class, serving a temporary folder over
 * SFTP and SCP, and points the platform home at a subfolder of it. Before each dataset is built,
 * handler rewrites connections.json with the password under test, so good and bad credentials go
 * through the same connection name. A test handler then reports whether the connection worked and
 * whether the path was empty. The stream probe test checks the same empty/non-empty question on
 * sample splits read over SFTP.
 */
package com.daltetra.dip.datasets.fs;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.coremodel.SerializedDataset;
import com.daltetra.dip.datasets.DatasetHandler;
import com.daltetra.dip.datasets.StreamDatasetUtils;
import com.daltetra.dip.security.DSSAuthCtx;
import com.daltetra.dip.utils.JSON;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.scp.server.ScpCommandFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import static org.junit.jupiter.api.Assertions.*;

/**
 * SFTP and SCP dataset tests and the stream probe, against an in-process SSH server, through
 * the connection "ssh" of config/connections.json, usable by the group "sftp" only.
 */
class SSHDatasetsTest {
    @TempDir
    static Path root;
    static SshServer sshd;

    @BeforeAll
    static void start() throws Exception {
        // Three fixtures: a folder with one small CSV, an empty folder, and a folder with a gzip
        // file.
        Files.createDirectories(root.resolve("data"));
        Files.writeString(root.resolve("data/a.csv"), "x,y\n1,2\n");
        Files.createDirectories(root.resolve("empty"));
        Files.createDirectories(root.resolve("gz"));
        // Closing the gzip stream writes a valid header and trailer around no data, so the file is
        // not empty on disk but decompresses to nothing.
        try (OutputStream os = new GZIPOutputStream(Files.newOutputStream(root.resolve("gz/e.csv.gz")))) {
            os.flush();
        }
        // Port 0 lets the OS pick a free port; handler reads the real one back with getPort after
        // start.
        sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        sshd.setPort(0);
        // A generated host key lets the server start without key files.
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        // Only one username and password pair is accepted, so the wrong-password case fails
        // authentication.
        sshd.setPasswordAuthenticator((user, password, session) -> "dku".equals(user) && "secret".equals(password));
        sshd.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        sshd.setCommandFactory(new ScpCommandFactory());
        // The virtual file system maps "/" to the temp folder, so the dataset path "/data" is
        // root/data.
        sshd.setFileSystemFactory(new VirtualFileSystemFactory(root));
        sshd.start();
        // The home lives inside the served folder; the users file is written only after initialize
        // has set the home up.
        ApplicationConfigurator.initialize(root.resolve("home").toFile());
        Files.writeString(root.resolve("home/config/users.json"), "{users:[{login:'admin',groups:['sftp']},{login:'bob',groups:['x']}]}");
    }

    @AfterAll
    static void stop() throws Exception {
        sshd.stop();
    }

    /**
     * Rewrites the connection file on every call, with the server's current port and the given
     * password, then builds a dataset on that connection. Any type other than "SFTP" yields an SCP
     * handler.
     */
    static DatasetHandler handler(String type, String path, String password, String user) throws Exception {
        Files.writeString(root.resolve("home/config/connections.json"), "{connections:{ssh:{type:'SSH',usableBy:'ALLOWED',allowedGroups:['sftp'],params:"
                + JSON.json(Map.of("host", "127.0.0.1", "port", sshd.getPort(), "username", "dku", "password", password)) + "}}}");
        SerializedDataset sd = new SerializedDataset();
        sd.projectKey = "P";
        sd.name = "d";
        sd.type = type;
        sd.params = JSON.toJsonObject(Map.of("connection", "ssh", "path", path));
        Dataset ds = Dataset.fromSerialized(sd);
        return "SFTP".equals(type) ? new SFTPDatasetHandler(DSSAuthCtx.forUser(user), ds) : new SCPDatasetHandler(DSSAuthCtx.forUser(user), ds);
    }

    static FSLikeDatasetTestResult test(String type, String path, String password, String user) throws Exception {
        // The cast assumes buildTestHandler returns an FSLikeDatasetTestHandler for both dataset
        // types.
        return ((FSLikeDatasetTestHandler) handler(type, path, password, user).buildTestHandler()).test();
    }

    /**
     * Covers the same three cases for either protocol: a folder with files, an empty folder, and a
     * bad password that must fail with an error attached.
     */
    static void checkType(String type) throws Exception {
        FSLikeDatasetTestResult files = test(type, "/data", "secret", "admin");
        assertTrue(files.connectionOK);
        assertFalse(files.empty);
        assertNull(files.connectionError);
        assertTrue(test(type, "/empty", "secret", "admin").empty);
        FSLikeDatasetTestResult bad = test(type, "/data", "wrong", "admin");
        assertFalse(bad.connectionOK);
        assertNotNull(bad.connectionError);
    }

    @Test
    void sftpDatasetTest() throws Exception {
        checkType("SFTP");
        // The second login is only in group x, so the connection's group rule refuses it before
        // any SSH attempt, and the message names the user and the connection.
        FSLikeDatasetTestResult refused = test("SFTP", "/data", "secret", "bob");
        assertFalse(refused.connectionOK);
        assertEquals("User bob is not allowed to use connection ssh", refused.connectionError.message);
    }

    @Test
    void scpDatasetTest() throws Exception {
        checkType("SCP");
    }

    @Test
    void streamEmptinessProbe() throws Exception {
        // A null split counts as empty.
        assertTrue(StreamDatasetUtils.isStreamEmpty(null));
        // The gzip file exists but holds no data once decompressed, and the probe must report it
        // as empty.
        try (DirectoryAwareFSDatasetHandler.FilesSplit gz = ((SFTPDatasetHandler) handler("SFTP", "/gz", "secret", "admin")).getSampleSplit()) {
            assertTrue(StreamDatasetUtils.isStreamEmpty(gz), "a .gz file holding no data");
        }
        try (DirectoryAwareFSDatasetHandler.FilesSplit data = ((SFTPDatasetHandler) handler("SFTP", "/data", "secret", "admin")).getSampleSplit()) {
            assertFalse(StreamDatasetUtils.isStreamEmpty(data));
            // After the probe, the first stream of the split is still the CSV file.
            assertEquals("/data/a.csv", data.nextStream().getName(), "the probe resets the split");
        }
    }
}
