/*
 * Main-thread task that reports an empty or missing POST response body to the PostCallback's
 * listener as an error.
 */
package com.obraren.sceneadsdk.vloveplaycore.net;

class NullBodyTask implements Runnable {
    final PostCallback owner;

    NullBodyTask(PostCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.listener.onError("ResponseBody is Null");
    }
}
