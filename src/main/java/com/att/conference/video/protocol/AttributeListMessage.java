/*
 * Decodes and encodes a counted list of id-tagged values, matching each id against the index of a
 * field that the subclass registers in initAttributes. Both readAttributes and writeAttributes
 * first call ensureInitialized, so registration happens on whichever of them runs first. In both
 * directions the wire form is a count followed by id and value pairs, with each field handling its
 * own value bytes.
 */
package com.att.conference.video.protocol;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;

/**
 * Base class for messages that carry a list of id-tagged attribute values.
 */
public abstract class AttributeListMessage {

    protected FieldBuilder attributes;



    public AttributeListMessage() {
        attributes = new FieldBuilder();
    }

    final public void readAttributes(BufferReader reader) {
        ensureInitialized();
        ByteBuffer buffer = reader.buffer;
        int count = buffer.getInt();
        for (int i = 0; i < count; i++) {
            int id = buffer.getInt();
            ParamField found = null;
            // Lookup is a linear scan per id, and the break means the first registered field with
            // a matching index wins.
            for (ParamField field : attributes.fields) {
                if (field.index == id) {
                    found = field;
                    break;
                }
            }
            // Attributes with unknown ids are skipped
            if (found != null) {
                found.readFrom(buffer);
            }
        }
    }

    final public void writeAttributes(BufferWriter writer) {
        ensureInitialized();
        // Only attributes that have a value are written
        List<ParamField> present = new ArrayList<>();
        for (ParamField field : attributes.fields) {
            if (field.getValue() != null) {
                present.add(field);
            }
        }
        writer.writeInt(present.size());
        for (ParamField field : present) {
            writer.writeInt(field.index);
            field.writeTo(writer);
        }
    }

    private void ensureInitialized() {
        // An empty field list is the only sign that initAttributes has not run yet.
        if (attributes.fields.isEmpty()) {
            initAttributes();
        }
    }

    protected abstract void initAttributes();

}
