/*
 * Stand-in for Fresco's entry point (com.facebook.drawee.backends.pipeline): the one image
 * pipeline of the process (see ImagePipeline for why Fresco itself is not used).
 */
package com.facebook.drawee.backends.pipeline;

import com.facebook.imagepipeline.core.ImagePipeline;

public class Fresco {

    private static final ImagePipeline PIPELINE = new ImagePipeline();

    /**
     * This works without Fresco.initialize ever being called, unlike Fresco itself, whose
     * getImagePipeline throws until initialize has run.
     */
    public static ImagePipeline getImagePipeline() {
        return PIPELINE;
    }
}
