/*
 * One flow entry: a $-joined path of screen names, its time and a state.
 */
package com.talvonix.android;

class FlowRecord {
    String flow;
    long timestamp;
    /* 0 while the flow stands; updateFlow sets it */
    int state;
}
