package com.daltetra.dip.io;

import java.io.IOException;

/** The link of a kernel that answers each JSON request with one JSON block (see ResponderKernelLink). */
public class BasicKernelLink extends ResponderKernelLink {
    public BasicKernelLink(String secret, PortRangeParams portRange) throws IOException {
        super(secret, portRange);
    }
}
