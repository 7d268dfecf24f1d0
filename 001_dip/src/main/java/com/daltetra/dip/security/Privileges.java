package com.daltetra.dip.security;

public class Privileges {
    /** What a user may do on one project; WRITE_CONF implies READ_CONF. */
    public enum ProjectLevelPrivilegeType {
        READ_CONF,
        WRITE_CONF
    }
}
