/*
 * Single callback raised when something reports that it has closed.
 */
package com.obraren.sceneadsdk.vloveplaycore.listener;

public interface CloseListener {

    void onClosed();
}
