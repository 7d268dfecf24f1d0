package com.daltetra.dip.server.services.licensing;

import java.io.IOException;

import org.springframework.stereotype.Service;

import com.daltetra.dip.license.License;

/**
 * STAND-IN for the client of the licence server, whose protocol is not part of the project: every
 * fetch is refused, so the instance only has the licence file it was given.
 */
@Service
public class RemoteLicenseService {
    public License getLicense() throws IOException {
        throw new IOException("License server is not available");
    }
}
