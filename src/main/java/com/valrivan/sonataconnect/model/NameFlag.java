/*
 * Pairs a leave date with a checked flag. The date is fixed by the constructor, while the flag can
 * be toggled later through setChecked.
 */
package com.valrivan.sonataconnect.model;

public class NameFlag {
    private String leaveDate;
    private boolean checked;

    public NameFlag(String leaveDate, boolean checked) {
        this.leaveDate = leaveDate;
        this.checked = checked;
    }

    public String getLeaveDate() {
        return leaveDate;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
