/*
 * Holds one snapshot of battery readings as plain fields that setters fill and getters return,
 * with no checks or conversion.
 */
package com.norveto.tools.batterysaver.battery;

public class PowerSettings {
    /**
     * Each int stays 0 and technology stays null until its setter is called.
     */
    private int health;
    private int plugged;
    private int scale;
    private int status;
    private int temperature;
    private int level;
    private int voltage;
    private String technology;

    public int getHealth() {
        return this.health;
    }

    public int getPlugged() {
        return this.plugged;
    }

    public int getScale() {
        return this.scale;
    }

    public int getStatus() {
        return this.status;
    }

    public int getTemperature() {
        return this.temperature;
    }

    /**
     * The level is stored as given. Setters accept any value, and nothing ties level to scale.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return this.level;
    }

    public int getVoltage() {
        return this.voltage;
    }

    public void setHealth(int health) {
        this.health = health;
    }

    public void setPlugged(int plugged) {
        this.plugged = plugged;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public String getTechnology() {
        return this.technology;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    public void setTechnology(String technology) {
        this.technology = technology;
    }
}
