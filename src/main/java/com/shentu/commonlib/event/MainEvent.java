package com.shentu.commonlib.event;

/**
 * Sent to the main screen; type 1 carries whether the device is an emulator.
 */
public class MainEvent {
    private final int type;
    private final boolean emulator;

    public MainEvent(int type, boolean emulator) {
        this.type = type;
        this.emulator = emulator;
    }

    public int getType() {
        return type;
    }

    public boolean isEmulator() {
        return emulator;
    }
}
