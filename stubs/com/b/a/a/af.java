package com.b.a.a;

/** Stand-in for an Answers event (analytics service, called under its shrunk name; not served). */
public class af extends Event<af> {
    public af a(String action) {
        return put("action", action);
    }

    public af b(String value) {
        return put("value", value);
    }

    public af c(String label) {
        return put("label", label);
    }

    public af d(String category) {
        return put("category", category);
    }
}
