package com.daltetra.dip.io;

import com.daltetra.dip.utils.JSON;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** A kernel link where the kernel answers each request (a JSON block) with one JSON block. */
public class ResponderKernelLink extends SecretProtectedKernelLink {
    public ResponderKernelLink(String secret, PortRangeParams portRange) throws IOException {
        super(secret, portRange);
    }

    /** Sends the request, once the kernel has connected, and parses its answer. */
    public synchronized <T> T call(Object request, Class<T> responseClass) throws IOException {
        waitForKernel();
        writeJson(request);
        return JSON.parse(new String(readBlock(), StandardCharsets.UTF_8), responseClass);
    }
}
