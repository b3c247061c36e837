/*
 * Writes a p_2 process record into an encoder context as four named fields: processName as an
 * object, pid and importance as ints, and defaultProcess as a boolean.
 */
package com.google.firebase.sessions;

import encoding.DataEncoder;
import encoding.FieldDescriptor;
import encoding.ObjectEncoderContext;

import java.io.IOException;

public final class f implements DataEncoder {
    public static final f a = new f();
    public static final FieldDescriptor b = FieldDescriptor.of("processName");
    public static final FieldDescriptor c = FieldDescriptor.of("pid");
    public static final FieldDescriptor d = FieldDescriptor.of("importance");
    public static final FieldDescriptor e = FieldDescriptor.of("defaultProcess");

    /**
     * Fields are added in the order of the calls below, and a value that is not a p_2 or a target
     * that is not a context fails the cast.
     */
    @Override
    public final void encode(Object value, Object target) throws IOException {
        p_2 process = (p_2) value;
        ObjectEncoderContext context = (ObjectEncoderContext) target;
        String processName = process.a;
        context.addObject(b, processName);
        context.addInt(c, process.b);
        context.addInt(d, process.c);
        context.addBoolean(e, process.d);
    }
}
