/*
 * Holds the state of one device-code sign-in: the device and user codes given at construction, the
 * construction time, a lifetime of 600 seconds, and a poll counter capped at 400.
 * getRemainingSeconds measures whole seconds elapsed since construction against that lifetime, and
 * acquirePollSlot hands out polls until the cap is reached; neither resets anything.
 */
package com.fenbevan.etvnetandroidapp.auth;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

class OauthDeviceData {
    private static transient boolean[] $jacocoData;
    private String deviceCode;
    private Long createdAt;
    private long expiresIn;
    private int pollCount;
    private int pollLimit;
    private String userCode;

    /**
     * The defaults are assigned first and then replaced, so after construction createdAt is the
     * wall-clock time of this call and the lifetime window starts here.
     */
    OauthDeviceData(String deviceCode, String userCode) {
        boolean[] $jacocoInit = $jacocoInit();
        this.deviceCode = null;
        this.userCode = null;
        $jacocoInit[0] = true;
        this.createdAt = Long.valueOf(0);
        this.expiresIn = 600;
        this.pollCount = 0;
        this.pollLimit = 400;
        this.deviceCode = deviceCode;
        this.userCode = userCode;
        $jacocoInit[1] = true;
        this.createdAt = Long.valueOf(System.currentTimeMillis());
        this.pollCount = 0;
        $jacocoInit[2] = true;
    }

    String getUserCode() {
        boolean[] $jacocoInit = $jacocoInit();
        String userCode = this.userCode;
        $jacocoInit[3] = true;
        return userCode;
    }

    String getDeviceCode() {
        boolean[] $jacocoInit = $jacocoInit();
        String deviceCode = this.deviceCode;
        $jacocoInit[4] = true;
        return deviceCode;
    }

    /**
     * Returns the fixed lifetime, not what is left of it; getRemainingSeconds subtracts the
     * elapsed time.
     */
    Long getExpiresIn() {
        boolean[] $jacocoInit = $jacocoInit();
        Long expiresIn = Long.valueOf(this.expiresIn);
        $jacocoInit[5] = true;
        return expiresIn;
    }

    Long getRemainingSeconds() {
        boolean[] $jacocoInit = $jacocoInit();
        Long now = Long.valueOf(System.currentTimeMillis());
        $jacocoInit[6] = true;
        // Integer division truncates elapsed milliseconds to whole seconds, e.g. 1999 ms counts as
        // 1 s.
        Long diffSec = Long.valueOf((now.longValue() - this.createdAt.longValue()) / 1000);
        $jacocoInit[7] = true;
        // This turns negative once the lifetime has passed: after 605 s elapsed it returns 600 -
        // 605 = -5.
        Long expiredInSec = Long.valueOf(this.expiresIn - diffSec.longValue());
        $jacocoInit[8] = true;
        return expiredInSec;
    }

    /**
     * Each true result uses up one of the pollLimit slots; at 400 prior grants the 401st call
     * returns false and pollCount stays at 400.
     */
    boolean acquirePollSlot() {
        boolean[] $jacocoInit = $jacocoInit();
        if (this.pollCount < this.pollLimit) {
            this.pollCount++;
            $jacocoInit[9] = true;
            return true;
        }
        $jacocoInit[10] = true;
        return false;
    }

    // Coverage instrumentation: lazily fetches this class's probe array.
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-304326839731893694L, "com/fenbevan/etvnetandroidapp/auth/OauthDeviceData", 11);
            $jacocoData = probes;
        }
        return probes;
    }
}
