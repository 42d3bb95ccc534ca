/*
 * Main-thread task that passes a failed POST's exception message to the PostCallback's listener;
 * that message can be null.
 */
package com.obraren.sceneadsdk.vloveplaycore.net;

import java.io.IOException;

class PostErrorTask implements Runnable {
    final PostCallback owner;
    final IOException exception;

    PostErrorTask(PostCallback owner, IOException exception) {
        this.owner = owner;
        this.exception = exception;
    }

    @Override
    public void run() {
        owner.listener.onError(exception.getMessage());
    }
}
