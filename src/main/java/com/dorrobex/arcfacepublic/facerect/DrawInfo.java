package com.dorrobex.arcfacepublic.facerect;

import android.graphics.Rect;

/**
 * One face to draw: its rectangle in view coordinates and what was found about it.
 */
public class DrawInfo {
    private Rect rect;
    private int sex;
    private int age;
    private int liveness;
    private String name;

    public DrawInfo(Rect rect, int sex, int age, int liveness, String name) {
        this.rect = rect;
        this.sex = sex;
        this.age = age;
        this.liveness = liveness;
        this.name = name;
    }

    public Rect getRect() {
        return rect;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public int getLiveness() {
        return liveness;
    }

    public String getName() {
        return name;
    }
}
