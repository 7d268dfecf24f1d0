package com.daltetra.dip.hive;

import org.springframework.stereotype.Service;

/**
 * Pools the JDBC connections to HiveServer2; connections built on it take their JDBC connections
 * from here.
 */
@Service
public class HiveServer2ConnectionPoolService {
}
