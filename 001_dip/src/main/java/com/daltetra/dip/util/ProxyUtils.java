package com.daltetra.dip.util;

import com.daltetra.dip.ProxySettings;
import com.daltetra.dss.shadelib.org.apache.http.HttpHost;
import com.daltetra.dss.shadelib.org.apache.http.auth.AuthScope;
import com.daltetra.dss.shadelib.org.apache.http.auth.UsernamePasswordCredentials;
import com.daltetra.dss.shadelib.org.apache.http.impl.client.BasicCredentialsProvider;
import com.daltetra.dss.shadelib.org.apache.http.impl.client.HttpClientBuilder;

import org.apache.commons.lang.StringUtils;

public class ProxyUtils {
    /**
     * Routes the client through the proxy when one is set, with proxy credentials when a user is
     * set. Without a proxy host the builder is returned unchanged.
     */
    public static HttpClientBuilder applyProxySettings(ProxySettings proxySettings, HttpClientBuilder builder) {
        if (proxySettings == null || StringUtils.isEmpty(proxySettings.host)) {
            return builder;
        }
        builder.setProxy(new HttpHost(proxySettings.host, proxySettings.port));
        if (StringUtils.isNotEmpty(proxySettings.username)) {
            BasicCredentialsProvider credentials = new BasicCredentialsProvider();
            credentials.setCredentials(new AuthScope(proxySettings.host, proxySettings.port),
                    new UsernamePasswordCredentials(proxySettings.username, proxySettings.password));
            builder.setDefaultCredentialsProvider(credentials);
        }
        return builder;
    }
}
