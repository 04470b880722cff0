package com.b.a.a;

/** Stand-in for an Answers event (analytics service, called under its shrunk name; not served). */
public class s extends Event<s> {
    public s a(String action) {
        return put("action", action);
    }

    public s b(String category) {
        return put("category", category);
    }

    public s c(String label) {
        return put("label", label);
    }

    public s a(boolean nonInteraction) {
        return put("nonInteraction", nonInteraction);
    }
}
