/*
 * Compares dotted numeric plugin version strings part by part.
 */
package com.daltetra.dip.plugins;

public class PluginVersionUtils {

    public static int comparePluginVersion(String v1, String v2) throws NumberFormatException{
        String[] decomposedV1 = v1.split("\\.");
        String[] decomposedV2 = v2.split("\\.");
        int maxLengthOfVersionSplits = Math.max(decomposedV1.length, decomposedV2.length);
        int res = 0;
        for(int i = 0; i < maxLengthOfVersionSplits; i++){
            // Missing parts count as zero, so 1.2 equals 1.2.0; the first differing part decides,
            // as with 1.10 against 1.9, which gives a positive result since 10 beats 9. A
            // non-numeric part throws NumberFormatException.
            int partV1 = i < decomposedV1.length ? Integer.parseInt(decomposedV1[i]) : 0;
            int partV2 = i < decomposedV2.length ? Integer.parseInt(decomposedV2[i]) : 0;
            int compare = Integer.compare(partV1, partV2);
            if (compare != 0){
                res = compare;
                break;
            }
        }
        return res;
    }

}
