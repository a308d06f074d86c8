/*
 * Encodes and decodes a list of user ids, optional layout and default layout names, and three
 * trailing ints. The names are written only when layoutName is non-empty, and the decoder infers
 * whether they are present from the inherited length. When they are absent it substitutes empty
 * strings, so toString and a later encode treat them as missing. writeLengthWords declares the
 * size in 4-byte words and moves the writer forward when that size exceeds sizeBeforeBody.
 */
package com.att.conference.video.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.protocol.types.OpCode;

public final class VideoIdsMessage extends AbstractMessage {

    private int[] userIds;
    private int idCount;
    private String layoutName;
    private String defaultLayoutName;
    private int followPresenterWindow;
    private int maxBitRate;
    private int reasonOp;

    public VideoIdsMessage() {
        super(OpCode.OP_VIDEO2_IDS);
    }


    @Override
    protected void encodeBody(BufferWriter writer) {
        writer.writeInt(idCount);
        for (int i = 0; i < idCount; i++) {
            writer.writeInt(userIds[i]);
        }
        if (layoutName != null && !"".equals(layoutName)) {
            writer.writeString(layoutName);
            writer.writeString(defaultLayoutName);
        }

        writer.writeInt(followPresenterWindow);
        writer.writeInt(maxBitRate);
        writer.writeInt(reasonOp);
    }

    @Override
    protected void writeLengthWords(BufferWriter writer, int sizeBeforeBody) {
        // Size in 4-byte words
        int currentSize = idCount + 10 + (layoutName == null ? 0 : (layoutName.length()+3)/4)
                + (defaultLayoutName == null ? 0 : (defaultLayoutName.length()+3)/4);
        // A null name counts as empty here. Example: 3 ids, a 5-char layout and an empty default
        // give 3 + 10 + 2 + 0 = 15 words, which is 60 bytes.
        writer.writeSizeField(currentSize);

        int byteLength = currentSize<<2;
        // For example, a byteLength of 60 against a sizeBeforeBody of 52 moves the position 8
        // bytes.
        if (byteLength > sizeBeforeBody) {
            writer.setPosition(byteLength - sizeBeforeBody + writer.buffer.position());
        }
    }

    @Override
    protected void decodeBody(BufferReader reader) {

        ByteBuffer body = reader.buffer;
        int[] nums = {type.code, 0, header, body.getInt()};
        idCount = nums[3];
        // Each id takes 4 bytes, so a count that is negative or above remaining/4 throws before
        // the array is allocated.
        if (idCount < 0 || idCount > body.remaining() / 4) {
            throw new BufferUnderflowException();
        }
        userIds = new int[idCount];

        for (int i = 0; i < idCount; i++) {
            userIds[i] = body.getInt();
        }
        // idCount + 3 + 1 is the word count of a body without names (the count word, the ids and
        // the three trailing ints), so any larger length means the two names follow.
        if (length > idCount + 3 + 1) {
            layoutName = reader.readString();
            defaultLayoutName = reader.readString();
        } else {
            layoutName = "";
            defaultLayoutName = "";
        }

        followPresenterWindow = body.getInt();
        maxBitRate = body.getInt();
        reasonOp = body.getInt();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{ usersIds: ");
        if (userIds == null) {
            sb.append("null");
        } else {
            sb.append("[");
            // For example, ids {7, 9} print as [7, 9].
            for (int i = 0;  userIds != null && i < userIds.length; i++) {
                sb.append((i == 0) ? "" : ", ").append(userIds[i]);
            }
            sb.append("]");
        }
        sb.append(", idCount: ").append(idCount);
        sb.append(", layoutName: '").append(layoutName).append('\'');
        sb.append(", defLayoutName: '").append(defaultLayoutName).append('\'');
        sb.append(", followPresenterWnd: ").append(followPresenterWindow);
        sb.append(", maxBitRate: ").append(maxBitRate);
        sb.append(", reasonOP: ").append(reasonOp);
        sb.append(" }");
        return sb.toString();
    }
}
