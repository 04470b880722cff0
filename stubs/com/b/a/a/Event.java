package com.b.a.a;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in base of the Answers events (analytics service, not served): the attributes set on an event. */
public abstract class Event<T extends Event<T>> {
    final Map<String, Object> attributes = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    T put(String key, Object value) {
        attributes.put(key, value);
        return (T) this;
    }
}
