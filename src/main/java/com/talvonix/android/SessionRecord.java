/*
 * One session: its user, its start as a timestamp and as strings, and endTime, which stays zero
 * until the session ends.
 */
package com.talvonix.android;

class SessionRecord {
    String userId;
    long startTime;
    String date;
    String time;
    String dateTime;
    long endTime;
}
