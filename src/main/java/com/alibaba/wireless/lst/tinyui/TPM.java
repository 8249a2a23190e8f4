/*
 * Times a step of a script page: start returns an Atom stamped with the uptime clock, and end
 * reports the elapsed milliseconds through utLog as one custom tracker event. Only the Atom's
 * name, end's name and end's path reach the event; start's path and sub are not kept.
 */
package com.alibaba.wireless.lst.tinyui;

import android.os.SystemClock;

import com.alibaba.wireless.lst.tracker.LstTracker;

/**
 * TinyUI performance marks: start/end time a step of a script page and report the cost;
 * utLog reports one event.
 */
public class TPM {

    /** A started step. */
    public static class Atom {
        final long start = SystemClock.uptimeMillis();
        final String name;

        Atom(String name) {
            this.name = name;
        }
    }

    public static Atom start(String path, String sub, String name) {
        return new Atom(name);
    }

    public static void end(String path, String sub, String name, Atom atom) {
        if (atom == null) {
            return;
        }
        // The step reads as "startName->endName"; an Atom made at 1000 ms and ended at 1250 ms
        // reports cost "250".
        utLog("TinyUIPerformance", path, atom.name + "->" + name,
              String.valueOf(SystemClock.uptimeMillis() - atom.start));
    }

    public static void utLog(String event, String path, String step, String cost) {
        LstTracker.EventTrackerBuilder builder = LstTracker.newCustomEvent("Page_TinyUI").control(event)
                                                           .property("path", path);
        if (step != null) {
            builder.property("step", step);
        }
        if (cost != null) {
            builder.property("cost", cost);
        }
        builder.send();
    }
}
