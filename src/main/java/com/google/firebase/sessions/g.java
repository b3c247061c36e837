/*
 * Writes a y_2 event into an encoder context as three nested objects: eventType, sessionData and
 * applicationInfo.
 */
package com.google.firebase.sessions;

import encoding.DataEncoder;
import encoding.FieldDescriptor;
import encoding.ObjectEncoderContext;

import java.io.IOException;

public final class g implements DataEncoder {
    public static final g a = new g();
    public static final FieldDescriptor b = FieldDescriptor.of("eventType");
    public static final FieldDescriptor c = FieldDescriptor.of("sessionData");
    public static final FieldDescriptor d = FieldDescriptor.of("applicationInfo");

    @Override
    public final void encode(Object value, Object target) throws IOException {
        // The casts are unchecked, so a value other than y_2 or a target other than
        // ObjectEncoderContext throws ClassCastException.
        y_2 event = (y_2) value;
        ObjectEncoderContext context = (ObjectEncoderContext) target;
        EventType eventType = event.a;
        context.addObject(b, eventType);
        context.addObject(c, event.b);
        context.addObject(d, event.c);
    }
}
