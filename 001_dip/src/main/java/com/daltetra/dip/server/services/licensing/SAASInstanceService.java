package com.daltetra.dip.server.services.licensing;

import java.io.IOException;

import org.springframework.stereotype.Service;

import com.daltetra.dip.license.License;

/**
 * STAND-IN for the client of the hosted-instance service, whose protocol is not part of the
 * project: every licence fetch is refused.
 */
@Service
public class SAASInstanceService {
    public License getLicense() throws IOException {
        throw new IOException("SaaS instance service is not available");
    }
}
