/*
 * Pairs an int Day with an int IsSign value, both reading 0 when unset.
 */
package com.fenrolin.accountbook.bean;

public class SignDataList {

    private int Day;
    private int IsSign;

    public int getDay() {
        return Day;
    }

    public void setDay(int day) {
        Day = day;
    }

    public int getIsSign() {
        return IsSign;
    }

    public void setIsSign(int isSign) {
        IsSign = isSign;
    }
}
