package org.fmod;

import android.content.Context;

/**
 * Stand-in for FMOD's Java side, which hands the audio engine its context; there is no audio here.
 */
public class FMOD {
    private static Context context;

    public static void init(Context c) {
        context = c;
    }

    public static void close() {
        context = null;
    }
}
