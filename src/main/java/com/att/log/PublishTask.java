/*
 * Runs on the write thread, publishing one buffer's records to the target in order and nulling
 * each slot so the array is empty for reuse. The first null marks the end, and then the target is
 * flushed.
 */
package com.att.log;

import java.util.logging.LogRecord;

final class PublishTask implements Runnable {

    final BufferedHandler owner;
    final LogRecord[] records;

    PublishTask(BufferedHandler bufferedHandler, LogRecord[] logRecords) {
        owner = bufferedHandler;
        records = logRecords;
    }

    @Override
    public final void run() {
        for (int i = 0; i < owner.capacity; i++) {
            LogRecord record = records[i];
            if (record == null) {
                break;
            }
            owner.target.publish(record);
            records[i] = null;
        }
        owner.target.flush();
    }
}
