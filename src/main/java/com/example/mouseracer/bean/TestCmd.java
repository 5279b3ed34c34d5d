package com.example.mouseracer.bean;

/**
 * One step of the test screen's auto run: a command sent at a speed for aliveTime ms from startTime.
 */
public class TestCmd {
    private int cmd;
    private int speed;
    private long aliveTime;
    private long startTime;

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public long getAliveTime() {
        return aliveTime;
    }

    public void setAliveTime(long aliveTime) {
        this.aliveTime = aliveTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
