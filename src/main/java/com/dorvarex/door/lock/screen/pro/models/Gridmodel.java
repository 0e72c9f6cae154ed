/*
 * Mutable holder for two int values, bg and tick, and a checked flag; all three are set by the
 * constructor and can each be changed later through its own setter.
 */
package com.dorvarex.door.lock.screen.pro.models;

public class Gridmodel {
    private int bg;
    private int tick;
    private boolean isCheck;

    public Gridmodel(int bg, int tick, boolean isCheck) {
        this.bg = bg;
        this.tick = tick;
        this.isCheck = isCheck;
    }

    public int getBg() {
        return bg;
    }

    public int getTick() {
        return tick;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }

    public void setTick(int tick) {
        this.tick = tick;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
