/*
 * Holds a year, a month, several int counters and flags, and a list of SignDataList day entries.
 * Unlike the other beans it is not Serializable.
 */
package com.fenrolin.accountbook.bean;

import java.util.List;

public class SignData {

    private int Year;
    private int Month;
    private int TotalJiFen;
    private int IsWeiHuPhone;
    private int todayIsSign;
    /**
     * Null until setDayList is called, and the getter hands back the stored reference, so changes
     * to the returned list change this object's list.
     */
    private List<SignDataList> DayList;

    public int getYear() {
        return Year;
    }

    public void setYear(int year) {
        Year = year;
    }

    public int getMonth() {
        return Month;
    }

    public void setMonth(int month) {
        Month = month;
    }

    public int getTotalJiFen() {
        return TotalJiFen;
    }

    public void setTotalJiFen(int totalJiFen) {
        TotalJiFen = totalJiFen;
    }

    public int getIsWeiHuPhone() {
        return IsWeiHuPhone;
    }

    public void setIsWeiHuPhone(int isWeiHuPhone) {
        IsWeiHuPhone = isWeiHuPhone;
    }

    public int getTodayIsSign() {
        return todayIsSign;
    }

    public void setTodayIsSign(int todayIsSign) {
        this.todayIsSign = todayIsSign;
    }

    public List<SignDataList> getDayList() {
        return DayList;
    }

    public void setDayList(List<SignDataList> dayList) {
        DayList = dayList;
    }
}
