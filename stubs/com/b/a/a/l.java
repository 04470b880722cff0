package com.b.a.a;

/** Stand-in for an Answers event (analytics service, called under its shrunk name; not served). */
public class l extends Event<l> {
    public l a(String name) {
        return put("name", name);
    }
}
