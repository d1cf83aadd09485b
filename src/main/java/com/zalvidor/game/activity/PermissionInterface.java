/*
 * Callback that receives whether a permission request was granted.
 */
package com.zalvidor.game.activity;

public interface PermissionInterface {
    void requestPermissionResult(boolean granted);
}
