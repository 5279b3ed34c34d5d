/*
 * Holds one command code, a flag saying whether it is a write, and a timestamp in milliseconds.
 */
package com.example.mouseracer.bean;

import java.util.Date;

public class Cmd {
    private int cmd;
    private boolean isWrite;
    private long time;

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public Cmd(int cmd, boolean isWrite) {
        this.cmd = cmd;
        this.isWrite = isWrite;
        // The timestamp is wall-clock milliseconds since the epoch, taken at construction, and
        // setTime can replace it.
        this.time = new Date().getTime();
    }

    public void setWrite(boolean write) {
        isWrite = write;
    }

    public boolean isWrite() {
        return isWrite;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getCmd() {
        return cmd;
    }
}
