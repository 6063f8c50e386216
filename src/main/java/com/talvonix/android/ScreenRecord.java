/*
 * One screen view: its name, start date and time, start timestamp and how long it was shown.
 */
package com.talvonix.android;

class ScreenRecord {
    String screenName;
    String date;
    String time;
    long timestamp;
    /* set when the screen is paused */
    long duration;
}
