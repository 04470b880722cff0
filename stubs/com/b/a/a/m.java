package com.b.a.a;

/** Stand-in for the Answers custom event (analytics service, called under its shrunk name; not served). */
public class m extends Event<m> {
    public m(String name) {
        put("name", name);
    }

    public m a(String key, String value) {
        return put(key, value);
    }
}
