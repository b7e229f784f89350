package com.fenbevan.etvnetandroidapp.utils;

import com.fenbevan.etvnetandroidapp.domain.Timezone2;

import h.a.a.b_2;
import h.a.a.f_2;
import h.a.a.o;

import java.util.Date;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public class DateTimeUtils {
    private static transient boolean[] $jacocoData;

    public static b_2 dateTimeInZone(String str) {
        boolean[] $jacocoInit = $jacocoInit();
        b_2 dateTime = new b_2();
        $jacocoInit[1] = true;
        dateTime = dateTime.F(f_2.f(str));
        $jacocoInit[2] = true;
        return dateTime;
    }

    public static long currentUnixSeconds() {
        boolean[] $jacocoInit = $jacocoInit();
        // Integer division drops the remainder, so 1999 becomes 1 and -1999 becomes -1.
        long e = new b_2().e() / 1000;
        $jacocoInit[3] = true;
        $jacocoInit[4] = true;
        return e;
    }

    public static long unixSecondsInZone(Date date, Timezone2 timezone2) {
        boolean[] $jacocoInit = $jacocoInit();
        // A null timezone2 throws here; nothing is caught.
        b_2 localDateInZone = localDateInZone(date, f_2.f(timezone2.getTzName()));
        $jacocoInit[5] = true;
        long e = localDateInZone.e() / 1000;
        $jacocoInit[6] = true;
        return e;
    }

    /**
     * Private, so unixSecondsInZone is its only caller; the y(1) step runs only when dtz.x accepts
     * the value.
     */
    private static b_2 localDateInZone(Date date, f_2 dtz) {
        boolean[] $jacocoInit = $jacocoInit();
        o localDateTime = new b_2(date).C();
        $jacocoInit[7] = true;
        if (dtz.x(localDateTime)) {
            $jacocoInit[9] = true;
            localDateTime = localDateTime.y(1);
            $jacocoInit[10] = true;
        } else {
            $jacocoInit[8] = true;
        }
        b_2 result = localDateTime.A(dtz);
        $jacocoInit[11] = true;
        return result;
    }

    /**
     * Unlike dateTimeInZone, the zone goes to the constructor rather than being applied afterwards
     * with F.
     */
    public static b_2 dateTimeForZone(String str) {
        boolean[] $jacocoInit = $jacocoInit();
        b_2 dateTime = new b_2(f_2.f(str));
        $jacocoInit[12] = true;
        return dateTime;
    }

    // Coverage instrumentation: lazily fetches this class's probe array.
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(2521904168413215306L, "com/fenbevan/etvnetandroidapp/utils/DateTimeUtils", 13);
            $jacocoData = probes;
        }
        return probes;
    }
}
