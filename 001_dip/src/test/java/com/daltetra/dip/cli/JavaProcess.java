/*
 * Starts a child JVM with the current java binary and class path, waits for it to end and returns
 * its exit code with its full stdout and stderr. Output goes through temporary files that are
 * deleted afterwards. dku fixes the main class to DKU and adds no JVM flags.
 */
package com.daltetra.dip.cli;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Runs a main class in a new JVM with the test class path and the given environment. */
public final class JavaProcess {
    public final int exitCode;
    public final String out;
    public final String err;

    private JavaProcess(int exitCode, String out, String err) {
        this.exitCode = exitCode;
        this.out = out;
        this.err = err;
    }

    /** env: variables to set; a null value removes the variable. */
    public static JavaProcess run(Map<String, String> env, List<String> jvmArgs, String mainClass, String... args) throws Exception {
        // The running JVM's java.home and class path are used, so the child sees the same classes
        // and resources as the test.
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path")));
        cmd.addAll(jvmArgs);
        cmd.add(mainClass);
        cmd.addAll(List.of(args));
        ProcessBuilder pb = new ProcessBuilder(cmd);
        // The child starts from a copy of this process's environment; listed keys replace entries,
        // and a null value removes one.
        env.forEach((k, v) -> {
            if (v == null) pb.environment().remove(k);
            else pb.environment().put(k, v);
        });
        // Output goes to files rather than pipes because waitFor runs before anything is read, and
        // a child that filled an unread pipe could block.
        File out = File.createTempFile("out", ".txt");
        File err = File.createTempFile("err", ".txt");
        try {
            // Blocks until the child exits, with no timeout.
            int code = pb.redirectOutput(out).redirectError(err).start().waitFor();
            return new JavaProcess(code, Files.readString(out.toPath(), StandardCharsets.UTF_8), Files.readString(err.toPath(), StandardCharsets.UTF_8));
        } finally {
            // Both files are deleted even when starting the child or reading the files fails.
            out.delete();
            err.delete();
        }
    }

    /** Runs the dku command line. */
    public static JavaProcess dku(Map<String, String> env, String... args) throws Exception {
        return run(env, List.of(), DKU.class.getName(), args);
    }
}
