/*
 * Each method builds an event object from one of l, m, af, a_2 or s with the given strings and
 * passes it to b_2.c().a; every method does nothing while Logger.enabled is true.
 */
package com.telvero.utils;

import com.b.a.a.a_2;
import com.b.a.a.af;
import com.b.a.a.b_2;
import com.b.a.a.l;
import com.b.a.a.m;
import com.b.a.a.s;
import com.selnedor.lib.Logger;

public class EventTracker {

    public static void logEvent(String action) {
        if (!Logger.enabled) {
            b_2.c().a(new l().a(action));
        }
    }

    /**
     * A null params array sends the event with no parameters.
     */
    public static void logEventWithParams(String action, String[] params) {
        if (!Logger.enabled) {
            m eb = new m(action);
            if (params != null) {
                // params holds name/value pairs one after another
                for (int i = 0; i < params.length / 2; i++) {
                    String name = params[i * 2];
                    String v = params[i * 2 + 1];
                    eb.a(name, v);
                }
            }
            b_2.c().a(eb);
        }
    }

    public static void logCategorizedEvent(String category, String action, String label, String value) {
        if (!Logger.enabled) {
            b_2.c().a(new af().a(action).d(category).c(label).b(value));
        }
    }

    public static void logEventWithLabel(String category, String action, String label) {
        if (!Logger.enabled) {
            b_2.c().a(new a_2().b(category).c(label).a(action));
        }
    }

    public static void logNonInteractiveEvent(String category, String action, String label) {
        if (!Logger.enabled) {
            b_2.c().a(new s().b(category).c(label).a(action).a(true));
        }
    }

}
