package com.b.a.a;

/** Stand-in for an Answers event (analytics service, called under its shrunk name; not served). */
public class a_2 extends Event<a_2> {
    public a_2 a(String action) {
        return put("action", action);
    }

    public a_2 b(String category) {
        return put("category", category);
    }

    public a_2 c(String label) {
        return put("label", label);
    }
}
