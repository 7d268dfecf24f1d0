package com.daltetra.dip;

/**
 * The outgoing HTTP proxy of the instance. No host means no proxy; user and password are only
 * sent when a user is set.
 */
public class ProxySettings {
    public String host;
    public int port;
    public String username;
    public String password;
}
