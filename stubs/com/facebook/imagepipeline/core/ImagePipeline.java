/*
 * Stand-in for Fresco's image pipeline (com.facebook.imagepipeline.core). Fresco is served, but
 * it cannot be initialized here (its native loader needs the app's native library folder, which
 * the host does not have) and the app never initializes it. The app loads its images through
 * Universal Image Loader, not through this pipeline, so there is no request that pausing could
 * hold back.
 */
package com.facebook.imagepipeline.core;

public class ImagePipeline {

    public void pause() {
    }

    public void resume() {
    }
}
