/*
 * Receives the port a cluster-dependent kernel reports, checks the shared-secret header, then
 * hands the registration to the kernel manager whose prefix matches the request.
 */
package com.daltetra.dip.cluster;

import com.daltetra.dip.exceptions.DKUSecurityException;
import com.daltetra.dip.server.SharedSecretUtils;
import com.daltetra.dip.server.controllers.DIPInternalControllerBase;
import com.daltetra.dip.server.controllers.NotFoundException;

import jakarta.servlet.http.HttpServletRequest;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import java.util.List;

/**
 * Intercom endpoint through which a cluster-dependent kernel (hproxy, ...) tells the backend its port.
 * The caller must present the shared secret.
 */
@Controller
public class ClusterDependentKernelsController extends DIPInternalControllerBase {
    /**
     * With no manager beans the field keeps its empty list, so every registration ends in
     * NotFoundException.
     */
    @Autowired(required = false)
    private List<IClusterDependentKernelsManager<?>> managers = List.of();

    @RequestMapping(value = "/api/intercom/cluster-kernels/register", method = RequestMethod.POST)
    @ResponseBody
    public String register(HttpServletRequest req, @RequestParam String prefix, @RequestParam String kernelId, @RequestParam int port) throws Exception {
        String secret = SharedSecretUtils.getSharedSecret(false);
        // When the instance has no secret, every caller is refused, so an absent header can never
        // match a null secret.
        if (secret == null || !secret.equals(req.getHeader(SharedSecretUtils.HEADER))) {
            throw new DKUSecurityException("Kernel registration refused: bad shared secret");
        }
        // The first manager whose prefix equals the request's takes the registration; any later
        // manager with the same prefix is never asked.
        for (IClusterDependentKernelsManager<?> m : managers) {
            if (m.getPrefix().equals(prefix)) {
                m.onKernelRegister(kernelId, port);
                // An empty JSON object is the success body.
                return "{}";
            }
        }
        throw new NotFoundException("No kernels of kind " + prefix);
    }
}
