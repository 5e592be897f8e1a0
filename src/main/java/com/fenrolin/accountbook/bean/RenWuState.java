/*
 * Carries three integer completion flags, each with a plain getter and setter; unset flags read as
 * 0 because int fields default to zero.
 */
package com.fenrolin.accountbook.bean;

public class RenWuState {

    /**
     * Values are plain ints, and the class itself places no range on them.
     */
    private int is_finis_phone;
    private int is_finish_shipin;
    private int is_finish_jizhang;

    public int getIs_finish_jizhang() {
        return is_finish_jizhang;
    }

    public void setIs_finish_jizhang(int is_finish_jizhang) {
        this.is_finish_jizhang = is_finish_jizhang;
    }

    public int getIs_finish_shipin() {
        return is_finish_shipin;
    }

    public void setIs_finish_shipin(int is_finish_shipin) {
        this.is_finish_shipin = is_finish_shipin;
    }

    public int getIs_finis_phone() {
        return is_finis_phone;
    }

    public void setIs_finis_phone(int is_finis_phone) {
        this.is_finis_phone = is_finis_phone;
    }
}
