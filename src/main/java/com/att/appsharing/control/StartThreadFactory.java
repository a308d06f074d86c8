/*
 * Supplies the thread for the controller's start-timeout scheduler and names each thread
 * wait_for_start.
 */
package com.att.appsharing.control;

import java.util.concurrent.ThreadFactory;

final class StartThreadFactory implements ThreadFactory {
    final SharingController controller;

    StartThreadFactory(SharingController controller) {
        this.controller = controller;
    }

    @Override
    public final Thread newThread(Runnable r) {
        return new Thread(r, "wait_for_start");
    }
}
