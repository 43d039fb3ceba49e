package com.norveto.tools.batterysaver.battery;

public class PowerSettings {
    private int mode;
    private int timeout;
    private int delay;
    private int limit;
    private int interval;
    private int level;
    private int count;
    private String label;

    public int getMode() {
        return this.mode;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public int getDelay() {
        return this.delay;
    }

    public int getLimit() {
        return this.limit;
    }

    public int getInterval() {
        return this.interval;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return this.level;
    }

    public int getCount() {
        return this.count;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public String getLabel() {
        return this.label;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
