package com.example.mouseracer.util;

import com.example.mouseracer.R;

public class Constants {
    /**
     * MouseManager.VER_NEW: the service and its write and notify characteristics.
     */
    public static final String serviceUuid = "0000ffe0-0000-1000-8000-00805f9b34fb";
    public static final String writeUuid = "0000ffe1-0000-1000-8000-00805f9b34fb";
    public static final String notifyUuid = "0000ffe2-0000-1000-8000-00805f9b34fb";
    /**
     * MouseManager.VER_OLD.
     */
    public static final String serviceUuid2 = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String writeUuid2 = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String notifyUuid2 = "0000fff2-0000-1000-8000-00805f9b34fb";

    /**
     * The languages in the order of the language screen; the position is the language index.
     */
    public static final int[] RES_LANGUAGE = {R.drawable.lang_zh, R.drawable.lang_en, R.drawable.lang_ja,
            R.drawable.lang_ko, R.drawable.lang_fr, R.drawable.lang_es, R.drawable.lang_it, R.drawable.lang_de};
    public static final String[] RES_LANGUAGE_VALUEs = {"zh", "en", "ja", "ko", "fr", "es", "it", "de"};
}
