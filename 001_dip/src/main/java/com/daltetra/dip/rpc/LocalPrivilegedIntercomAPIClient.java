package com.daltetra.dip.rpc;

import com.daltetra.common.rpc.InternalAPIClient;
import com.daltetra.dip.server.SharedSecretUtils;

import java.io.IOException;

/** Calls a kernel of this host on 127.0.0.1:port, proving itself with the shared secret. */
public class LocalPrivilegedIntercomAPIClient extends InternalAPIClient {
    public LocalPrivilegedIntercomAPIClient(int port) throws IOException {
        super("http://127.0.0.1:" + port, null, false);
        setAdditionalHeader(SharedSecretUtils.HEADER, SharedSecretUtils.getSharedSecret(true));
    }
}
