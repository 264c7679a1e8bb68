package com.torlevex.support.library.data;

import android.text.TextUtils;

/**
 * A snapshot of the diary app's user data that the support library sends to the company servers
 * (banner level, ending dialog). Every getter returns "NA" for a value that is not known, so
 * callers test for "NA" rather than for null or "".
 */
public class MomsSharedData {

    public static final String NOT_AVAILABLE = "NA";

    private String level;
    private String diaryInstalledDate;
    private String lastDiaryAppLoginDate;
    private String lastInvokedDiaryAppDate;
    private String lastWrittenDiaryDate;
    private String babyBirth;

    private static String orNA(String value) {
        return TextUtils.isEmpty(value) ? NOT_AVAILABLE : value;
    }

    /**
     * Member level of the logged-in user, e.g. as stored with the login token.
     */
    public String getLevel() {
        return orNA(level);
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * First install time of the diary app in epoch milliseconds.
     */
    public String getDiaryInstalledDate() {
        return orNA(diaryInstalledDate);
    }

    public void setDiaryInstalledDate(String diaryInstalledDate) {
        this.diaryInstalledDate = diaryInstalledDate;
    }

    public String getLastDiaryAppLoginDate() {
        return orNA(lastDiaryAppLoginDate);
    }

    public void setLastDiaryAppLoginDate(String lastDiaryAppLoginDate) {
        this.lastDiaryAppLoginDate = lastDiaryAppLoginDate;
    }

    public String getLastInvokedDiaryAppDate() {
        return orNA(lastInvokedDiaryAppDate);
    }

    public void setLastInvokedDiaryAppDate(String lastInvokedDiaryAppDate) {
        this.lastInvokedDiaryAppDate = lastInvokedDiaryAppDate;
    }

    public String getLastWrittenDiaryDate() {
        return orNA(lastWrittenDiaryDate);
    }

    public void setLastWrittenDiaryDate(String lastWrittenDiaryDate) {
        this.lastWrittenDiaryDate = lastWrittenDiaryDate;
    }

    public String getBabyBirth() {
        return orNA(babyBirth);
    }

    /**
     * Changes only this snapshot; nothing is written back to storage.
     */
    public void setBabyBirth(String babyBirth) {
        this.babyBirth = babyBirth;
    }
}
