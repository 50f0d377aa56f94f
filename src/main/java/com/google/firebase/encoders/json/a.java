/*
 * Fallback object encoder that always fails: encode throws EncodingException naming the canonical
 * class name of the value, so a type with no registered encoder is reported instead of written.
 */
package com.google.firebase.encoders.json;

import app.outline.text.builder.StringBuilders;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class a implements ObjectEncoder {
    public static final a a_4 = new a();

    private a() {
    }

    @Override // com.google.firebase.encoders.ObjectEncoder
    public final void encode(Object obj, Object obj2) {
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        int i = JsonDataEncoderBuilder.a_4;
        // A null value fails with NullPointerException at getClass, before the message is built.
        throw new EncodingException(StringBuilders.start("Couldn't find encoder for type ")
                .append(obj.getClass().getCanonicalName()).toString());
    }
}
