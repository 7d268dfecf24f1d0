/*
 * Lists Hive-related message codes, each carrying a readable title and a fixability category; the
 * code string is the constant's own name.
 */
package com.daltetra.dip.hive;

import com.daltetra.dip.coremodel.InfoMessage.FixabilityCategory;
import com.daltetra.dip.coremodel.InfoMessage.MessageCode;

public enum HiveCodes implements MessageCode {

    ERR_HIVE_SERDE_CLASS_NOT_AVAILABLE("Cannot find base class for SerDes", FixabilityCategory.HADOOP_INTEGRATION),
    ERR_HIVE_HS2_CONNECTION_FAILED("Failed to connect to HiveServer2", FixabilityCategory.HADOOP_INTEGRATION),
    ERR_HIVE_BAD_COLUMN_NAME("Invalid character in a column name (cannot be used for Hive) - Generally forbidden on Hive are ():", FixabilityCategory.USER_CONFIG_DATASET),
    ERR_HIVE_LEGACY_UNION_SUPPORT("Your current Hive version doesn't support UNION clause", FixabilityCategory.THIRD_PARTY_SYSTEM),
    ERR_HIVE_UNKNOWN_TABLE("Unknown Hive table. You should resynchronize your inputs.", FixabilityCategory.THIRD_PARTY_SYSTEM),
    ERR_HIVE_TABLE_NOT_SYNCHRONIZED("Hive table not synchronized with DSS schema", FixabilityCategory.ADMIN_TROUBLESHOOTING),
    ;

    /**
     * Both values are fixed per constant when the enum is initialised and cannot change
     * afterwards.
     */
    private HiveCodes(String title, FixabilityCategory fixability){
        this.title = title;
        this.fixability = fixability;
    }
    private final String title;
    private final FixabilityCategory fixability;
    @Override
    public String getCode() {
        // Uses the constant name, so renaming a constant changes the code string exposed through
        // MessageCode.
        return name();
    }

    @Override
    public String getCodeTitle() {
        return this.title;
    }

    /**
     * Returns the category fixed for each constant.
     */
    public FixabilityCategory getFixability() {
        return this.fixability;
    }
}
