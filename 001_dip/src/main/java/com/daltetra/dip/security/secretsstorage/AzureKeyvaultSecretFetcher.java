package com.daltetra.dip.security.secretsstorage;

import com.azure.identity.ClientSecretCredentialBuilder;
import com.azure.security.keyvault.secrets.SecretClient;
import com.azure.security.keyvault.secrets.SecretClientBuilder;
import com.daltetra.dip.utils.JSON;

import java.util.Base64;

import org.apache.commons.lang.StringUtils;

/**
 * Reads secrets from an Azure Key Vault, signing in as an application (client secret). Params
 * JSON: vaultUrl, tenantId, clientId, clientSecret, authorityHost (optional; the sign-in
 * service's address). The secret's value is base64-decoded.
 */
public class AzureKeyvaultSecretFetcher implements SecretsFetcher {
    static class Params {
        String vaultUrl;
        String tenantId;
        String clientId;
        String clientSecret;
        String authorityHost;
    }

    private SecretClient client;

    @Override
    public void init(String params) throws Exception {
        Params p = JSON.parse(params, Params.class);
        ClientSecretCredentialBuilder cred = new ClientSecretCredentialBuilder()
                .tenantId(p.tenantId).clientId(p.clientId).clientSecret(p.clientSecret);
        if (StringUtils.isNotBlank(p.authorityHost)) {
            // a sign-in service other than the public cloud's: no instance discovery there
            cred.authorityHost(p.authorityHost).disableInstanceDiscovery();
        }
        SecretClientBuilder builder = new SecretClientBuilder().vaultUrl(p.vaultUrl).credential(cred.build());
        if (StringUtils.isNotBlank(p.authorityHost)) {
            builder.disableChallengeResourceVerification();
        }
        client = builder.buildClient();
    }

    @Override
    public byte[] fetchSecretBytes(String secretName) throws Exception {
        return Base64.getDecoder().decode(client.getSecret(secretName).getValue().trim());
    }
}
