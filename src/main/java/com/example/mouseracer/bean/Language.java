package com.example.mouseracer.bean;

/**
 * One choice on the language screen: its image and its language code.
 */
public class Language {
    private int res;
    private String locale;

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
