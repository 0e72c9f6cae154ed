/*
 * Mutable holder for one int value, bg, and a checked flag, like Gridmodel but without a tick
 * value; both fields can be changed after construction.
 */
package com.dorvarex.door.lock.screen.pro.models;

public class LockTypeGridmodel {
    private int bg;
    private boolean isCheck;

    public LockTypeGridmodel(int bg, boolean isCheck) {
        this.bg = bg;
        this.isCheck = isCheck;
    }

    public int getBg() {
        return bg;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
