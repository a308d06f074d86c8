package com.att.connect;

import android.util.SparseIntArray;

import com.att.connect.connection.DataListener;

public abstract class AbstractSlotTracker implements DataListener {

    public int offset;

    final byte[] buffer = new byte[16];

    private final SparseIntArray slotOffsets = new SparseIntArray(4);

    protected boolean enabled;

    protected AbstractSlotTracker() {
    }

    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns the next slot stored for {@code appID}. The first slot is the
     * next multiple of 40 above {@code slot}; later calls advance it by 40,
     * and the stored slot is dropped when {@code last} is set.
     */
    protected final int nextSlot(final int appID, final int slot, final boolean last) {
        // SparseIntArray returns 0 for a missing key, so 0 means "no slot stored". Slot 85 gives
        // 120, then 160, then 200.
        int next = slotOffsets.get(appID);
        if (next == 0) {
            next = slot - slot % 40 + 40;
            slotOffsets.put(appID, next);
        } else {
            next += 40;
            // A last flag on the first call is ignored, because that branch always stores the
            // slot.
            if (last)
                slotOffsets.delete(appID);
            else
                slotOffsets.put(appID, next);
        }
        return next;
    }
}
