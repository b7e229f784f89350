/*
 * Holds one schedule entry that Gson fills from the JSON keys title, startTime and finishTime, and
 * orders entries by start time through Comparable. Two items are equal only when both start and
 * finish match, while the hash uses start alone, so equal items always share a hash.
 */
package com.fenbevan.etvnetandroidapp.domain;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class LiveScheduleItem implements Comparable {
    @SerializedName("title")
    public String title;
    @SerializedName("startTime")
    public Date startTime;
    @SerializedName("finishTime")
    public Date finishTime;

    public String getTitle() {
        return title;
    }

    /**
     * Truncates each instant to whole seconds before subtracting, so a start of 1999 ms and a
     * finish of 3001 ms give 3 - 1 = 2; both times must be non-null.
     */
    public long getDurationSeconds() {
        return finishTime.getTime() / 1000 - startTime.getTime() / 1000;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (!(o instanceof LiveScheduleItem)) {
            return false;
        }
        LiveScheduleItem otherMyClass = (LiveScheduleItem) o;
        if (startTime.equals(otherMyClass.startTime)
                && finishTime.equals(otherMyClass.finishTime))
            return true;

        return false;
    }

    @Override
    public int hashCode() {
        return startTime.hashCode();
    }

    public int compareByStartTime(LiveScheduleItem other) {
        return startTime.before(other.startTime) ? -1 : startTime.after(other.startTime) ? 1 : 0;
    }

    @Override
    public int compareTo(Object o) {
        return compareByStartTime((LiveScheduleItem)o);
    }

    @Override
    public String toString() {
        return String.format("%s-%s %s", startTime, finishTime, title);
    }
}
