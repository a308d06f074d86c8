/*
 * Collects ParamField objects in an ordered list through chainable add methods, one per value
 * type, each returning the builder itself.
 */
package com.att.conference.video.protocol;

import java.util.ArrayList;

final class FieldBuilder
{
    ArrayList<ParamField> fields = new ArrayList<ParamField>();

    public final FieldBuilder addIntField(final ValueAccessor<Integer> accessor)
    {
        // The new field's index is the list size before adding, so indices run 0, 1, 2 in call
        // order.
        int i = fields.size();
        fields.add(new IntegerField(i, accessor));
        return this;
    }

    public final FieldBuilder addStringField(final ValueAccessor<String> accessor)
    {
        int i = fields.size();
        fields.add(new StringField(i, accessor));
        return this;
    }

    public final FieldBuilder addBooleanField(final ValueAccessor<Boolean> accessor)
    {
        int i = fields.size();
        fields.add(new BooleanFieldAdapter(i, accessor));
        return this;
    }
}
