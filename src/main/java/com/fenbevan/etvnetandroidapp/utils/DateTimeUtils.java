/*
 * Joda-Time helpers that give the current instant with a named zone, the current Unix time, and
 * the Unix time of a Date whose wall-clock fields are read in a Timezone's zone. unixSecondsInZone
 * goes through localDateInZone, which drops the JVM default zone, reapplies the target zone and
 * steps over a daylight-saving gap.
 */
package com.fenbevan.etvnetandroidapp.utils;

import com.fenbevan.etvnetandroidapp.domain.Timezone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

import java.util.Date;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public class DateTimeUtils {
    private static transient boolean[] $jacocoData;

    public static DateTime dateTimeInZone(String str) {
        boolean[] $jacocoInit = $jacocoInit();
        DateTime dateTime = new DateTime();
        $jacocoInit[1] = true;
        // DateTimeZone.forID throws IllegalArgumentException for an unrecognized ID.
        dateTime = dateTime.withZone(DateTimeZone.forID(str));
        $jacocoInit[2] = true;
        return dateTime;
    }

    public static long currentUnixSeconds() {
        boolean[] $jacocoInit = $jacocoInit();
        // Dividing by 1000 truncates, so 12999 ms gives 12.
        long e = new DateTime().getMillis() / 1000;
        $jacocoInit[3] = true;
        $jacocoInit[4] = true;
        return e;
    }

    public static long unixSecondsInZone(Date date, Timezone timezone) {
        boolean[] $jacocoInit = $jacocoInit();
        // A null timezone throws here; nothing is caught.
        DateTime localDateInZone = localDateInZone(date, DateTimeZone.forID(timezone.getTzName()));
        $jacocoInit[5] = true;
        // Example: a Date showing 12:00 in the device zone, with a target zone at UTC+2, yields
        // the instant 10:00 UTC in seconds.
        long e = localDateInZone.getMillis() / 1000;
        $jacocoInit[6] = true;
        return e;
    }

    /**
     * Private, so unixSecondsInZone is its only caller; the plusHours(1) step runs only when
     * dtz.isLocalDateTimeGap accepts the value.
     */
    private static DateTime localDateInZone(Date date, DateTimeZone dtz) {
        boolean[] $jacocoInit = $jacocoInit();
        // new DateTime(date) uses the JVM default zone, and toLocalDateTime keeps only its
        // wall-clock fields, which are then interpreted in dtz.
        LocalDateTime localDateTime = new DateTime(date).toLocalDateTime();
        $jacocoInit[7] = true;
        if (dtz.isLocalDateTimeGap(localDateTime)) {
            $jacocoInit[9] = true;
            // A wall time inside a spring-forward gap does not exist in dtz and toDateTime would
            // throw IllegalInstantException; moving one hour ahead lands past the gap, e.g. 02:30
            // in a zone jumping from 02:00 to 03:00 becomes 03:30.
            localDateTime = localDateTime.plusHours(1);
            $jacocoInit[10] = true;
        } else {
            $jacocoInit[8] = true;
        }
        DateTime result = localDateTime.toDateTime(dtz);
        $jacocoInit[11] = true;
        return result;
    }

    /**
     * Unlike dateTimeInZone, the zone goes to the constructor rather than being applied afterwards
     * with withZone.
     */
    public static DateTime dateTimeForZone(String str) {
        boolean[] $jacocoInit = $jacocoInit();
        // Yields the current instant carrying the zone, the same moment dateTimeInZone returns.
        DateTime dateTime = new DateTime(DateTimeZone.forID(str));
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
