/*
 * Pairs a name string with an int resounce value, each set and read through plain accessors with
 * no checks.
 */
package com.dradalia.entity;

public class MenuInfo {
    private String name;
    private int resounce;

    public void setName(String name) {this.name = name; }

    public void setResounce(int resounce) { this.resounce = resounce; }

    public String getName() {
        return name;
    }

    public int getResounce() {
        return resounce;
    }
}
