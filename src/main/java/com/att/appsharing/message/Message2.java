/*
 * Common message type; getType returns a code identifying each message kind.
 */
package com.att.appsharing.message;

public interface Message2 {
    int getType();
}
