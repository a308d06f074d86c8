package com.att.attcmesdk.engine;

/**
 * Life-cycle flags of the engine singleton, also used as its lock. INITIALIZED is true from init
 * until teardown starts; DESTROYED becomes true once teardown has finished.
 */
final class InstanceMonitor {
    volatile boolean INITIALIZED = false;
    volatile boolean DESTROYED = false;
}
