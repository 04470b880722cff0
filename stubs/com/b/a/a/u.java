package com.b.a.a;

/** Stand-in for an Answers event (analytics service, called under its shrunk name; not served). */
public class u extends Event<u> {
    public u a(String label) {
        return put("label", label);
    }

    public u b(String name) {
        return put("name", name);
    }

    public u a(int value) {
        return put("value", value);
    }
}
