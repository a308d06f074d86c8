/*
 * Carries two Boolean and two String values as an attribute list and registers one accessor per
 * field on the first read or write; null values are left out when the list is written.
 */
package com.att.conference.video.protocol;

public final class UserStatusMessage extends AttributeListMessage {

    Boolean firstFlag;
    String firstText;
    Boolean secondFlag;
    String secondText;

    @Override
    protected final void initAttributes() {
        attributes.addBooleanField(new FirstFlagAccessor(this));
        attributes.addStringField(new FirstTextAccessor(this));
        attributes.addBooleanField(new SecondFlagAccessor(this));
        attributes.addStringField(new SecondTextAccessor(this));
    }
}
