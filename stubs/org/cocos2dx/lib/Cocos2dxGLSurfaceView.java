package org.cocos2dx.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Cocos2d-x's GL view: it draws nothing; queued events run in order on one thread,
 * the "GL thread".
 */
public class Cocos2dxGLSurfaceView {
    private final ExecutorService glThread = Executors.newSingleThreadExecutor();

    public void queueEvent(Runnable event) {
        glThread.execute(event);
    }

    void onDestroy() {
        glThread.shutdown();
    }
}
