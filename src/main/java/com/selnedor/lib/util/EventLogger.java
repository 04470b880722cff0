/*
 * When Logger.enabled is false, passes the event name, label and value through a builder chain to
 * an external call; otherwise does nothing.
 */
package com.selnedor.lib.util;

import com.b.a.a.u;
import com.selnedor.lib.Logger;

/***
 * Events logger
 */
public class EventLogger {
    public static void logEvent(String eventName,int value,String label){
        if (!Logger.enabled){
            com.b.a.a.b_2.c().a(new u()
              .b(eventName)
              .a(label)
              .a(value));
        }
    }
}
