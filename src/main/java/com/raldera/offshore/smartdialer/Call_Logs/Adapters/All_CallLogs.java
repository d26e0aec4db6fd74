package com.raldera.offshore.smartdialer.Call_Logs.Adapters;

import android.graphics.drawable.Drawable;

/**
 * One call-log row: the caller's name and number, the call's date ("dd/M/yyyy") and time, its
 * type icon, and its type label (OUTGOING, INCOMING, MISSED or CANCEL).
 */
public class All_CallLogs {

    String name, number, date, time, label;
    Drawable type;

    public All_CallLogs(String name, String number, String date, String time, Drawable type, String label) {
        this.name = name;
        this.number = number;
        this.date = date;
        this.time = time;
        this.type = type;
        this.label = label;
    }

    public String getNumber() {
        return number;
    }
}
