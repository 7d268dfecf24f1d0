package com.daltetra.dip.datasets.fs;

import com.daltetra.dip.connections.SSHConnection;
import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.coremodel.SerializedDataset;
import com.daltetra.dip.dao.impl.ManualConnectionsDAO;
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

/** Jobs D2, D3 and D5: SFTP and SCP dataset tests and the stream probe, against an in-process SSH server. */
class SSHDatasetsTest {
    @TempDir
    static Path root;
    static SshServer sshd;

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(root.resolve("data"));
        Files.writeString(root.resolve("data/a.csv"), "x,y\n1,2\n");
        Files.createDirectories(root.resolve("empty"));
        Files.createDirectories(root.resolve("gz"));
        try (OutputStream os = new GZIPOutputStream(Files.newOutputStream(root.resolve("gz/e.csv.gz")))) {
            os.flush();
        }
        sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        sshd.setPort(0);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        sshd.setPasswordAuthenticator((user, password, session) -> "dku".equals(user) && "secret".equals(password));
        sshd.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        sshd.setCommandFactory(new ScpCommandFactory());
        sshd.setFileSystemFactory(new VirtualFileSystemFactory(root));
        sshd.start();
    }

    @AfterAll
    static void stop() throws Exception {
        sshd.stop();
    }

    static DatasetHandler handler(String type, String path, String password) {
        SSHConnection c = new SSHConnection();
        c.name = "ssh";
        c.params.host = "127.0.0.1";
        c.params.port = sshd.getPort();
        c.params.username = "dku";
        c.params.password = password;
        new ManualConnectionsDAO(c);
        SerializedDataset sd = new SerializedDataset();
        sd.projectKey = "P";
        sd.name = "d";
        sd.type = type;
        sd.params = JSON.toJsonObject(Map.of("connection", "ssh", "path", path));
        Dataset ds = Dataset.fromSerialized(sd);
        return "SFTP".equals(type) ? new SFTPDatasetHandler(DSSAuthCtx.forUser("admin"), ds) : new SCPDatasetHandler(DSSAuthCtx.forUser("admin"), ds);
    }

    static FSLikeDatasetTestResult test(String type, String path, String password) throws Exception {
        return ((FSLikeDatasetTestHandler) handler(type, path, password).buildTestHandler()).test();
    }

    static void checkType(String type) throws Exception {
        FSLikeDatasetTestResult files = test(type, "/data", "secret");
        assertTrue(files.connectionOK);
        assertFalse(files.empty);
        assertNull(files.connectionError);
        assertTrue(test(type, "/empty", "secret").empty);
        FSLikeDatasetTestResult bad = test(type, "/data", "wrong");
        assertFalse(bad.connectionOK);
        assertNotNull(bad.connectionError);
    }

    @Test
    void sftpDatasetTest() throws Exception {
        checkType("SFTP");
    }

    @Test
    void scpDatasetTest() throws Exception {
        checkType("SCP");
    }

    @Test
    void streamEmptinessProbe() throws Exception {
        assertTrue(StreamDatasetUtils.isStreamEmpty(null));
        try (DirectoryAwareFSDatasetHandler.FilesSplit gz = ((SFTPDatasetHandler) handler("SFTP", "/gz", "secret")).getSampleSplit()) {
            assertTrue(StreamDatasetUtils.isStreamEmpty(gz), "a .gz file holding no data");
        }
        try (DirectoryAwareFSDatasetHandler.FilesSplit data = ((SFTPDatasetHandler) handler("SFTP", "/data", "secret")).getSampleSplit()) {
            assertFalse(StreamDatasetUtils.isStreamEmpty(data));
            assertEquals("/data/a.csv", data.nextStream().getName(), "the probe resets the split");
        }
    }
}
