package com.att.connect;

/**
 * Adds nothing to ChatActivity; the same chat screen runs under another activity class.
 */
public class ChatThreadTask extends ChatActivity {
}
