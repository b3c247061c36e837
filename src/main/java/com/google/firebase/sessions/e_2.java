/*
 * Writes an i_2 status into an encoder context as three named fields: performance and crashlytics
 * as nested objects, and sessionSamplingRate as a double.
 */
package com.google.firebase.sessions;

import encoding.DataEncoder;
import encoding.FieldDescriptor;
import encoding.ObjectEncoderContext;

import java.io.IOException;

public final class e_2 implements DataEncoder {
    public static final e_2 a = new e_2();
    public static final FieldDescriptor b = FieldDescriptor.of("performance");
    public static final FieldDescriptor c = FieldDescriptor.of("crashlytics");
    public static final FieldDescriptor d = FieldDescriptor.of("sessionSamplingRate");

    /**
     * Both arguments are cast unchecked, so anything other than an i_2 and an ObjectEncoderContext
     * throws ClassCastException.
     */
    @Override
    public final void encode(Object value, Object target) throws IOException {
        i_2 status = (i_2) value;
        ObjectEncoderContext context = (ObjectEncoderContext) target;
        DataCollectionState performance = status.a;
        context.addObject(b, performance);
        context.addObject(c, status.b);
        context.addDouble(d, status.c);
    }
}
