/*
 * Holds a mutable, globally shared language code that starts as "zh".
 */
package com.example.mouseracer.activity;

public class Constants {
    public  static String language = "zh";

}
