/*
 * Compares dotted version strings segment by segment and returns -1, 0 or 1, and isVersionLessThan
 * turns that into a boolean. Leading segments are matched as text, and only the first segment that
 * differs is parsed as a number.
 */
package com.fenbevan.etvnetandroidapp.utils;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public class VersionUtils {
    private static transient boolean[] $jacocoData;

    public static int compareVersions(String one, String other) {
        boolean[] $jacocoInit = $jacocoInit();
        // The dot is escaped because split takes a regex; a null argument throws
        // NullPointerException here.
        String[] vals1 = one.split("\\.");
        $jacocoInit[1] = true;
        String[] vals2 = other.split("\\.");
        int i = 0;
        $jacocoInit[2] = true;
        // Advances i past identical leading segments and stops at the first differing segment or
        // at the end of the shorter array.
        while (true) {
            if (i >= vals1.length) {
                $jacocoInit[3] = true;
                break;
            } else if (i >= vals2.length) {
                $jacocoInit[4] = true;
                break;
            } else if (vals1[i].equals(vals2[i])) {
                i++;
                $jacocoInit[6] = true;
            } else {
                $jacocoInit[5] = true;
                break;
            }
        }
        if (i >= vals1.length) {
            $jacocoInit[7] = true;
        } else if (i >= vals2.length) {
            $jacocoInit[8] = true;
        } else {
            $jacocoInit[9] = true;
            // Integer.valueOf throws NumberFormatException for a non-numeric differing segment
            // such as "2b". Since segments were compared as text, "1.01.5" against "1.1" reaches
            // here with "01" and "1", which parse equal, so 0 is returned without looking at later
            // segments.
            i = Integer.valueOf(vals1[i]).compareTo(Integer.valueOf(vals2[i]));
            if (i < 0) {
                $jacocoInit[10] = true;
                i = -1;
            } else if (i == 0) {
                $jacocoInit[11] = true;
                i = 0;
            } else {
                $jacocoInit[12] = true;
                i = 1;
            }
            $jacocoInit[13] = true;
            return i;
        }
        // One array is a prefix of the other, so the longer version ranks higher: "1.2" against
        // "1.2.0" gives -1.
        if (vals1.length < vals2.length) {
            $jacocoInit[14] = true;
            i = -1;
        } else if (vals1.length == vals2.length) {
            i = 0;
            $jacocoInit[15] = true;
        } else {
            $jacocoInit[16] = true;
            i = 1;
        }
        $jacocoInit[17] = true;
        return i;
    }

    public static boolean isVersionLessThan(String one, String other) {
        boolean z = false;
        boolean[] $jacocoInit = $jacocoInit();
        if (compareVersions(one, other) < 0) {
            z = true;
            $jacocoInit[18] = true;
        } else {
            $jacocoInit[19] = true;
        }
        $jacocoInit[20] = true;
        return z;
    }

    // Coverage instrumentation: lazily fetches this class's probe array.
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-108249959697450356L, "com/fenbevan/etvnetandroidapp/utils/VersionUtils", 21);
            $jacocoData = probes;
        }
        return probes;
    }
}
