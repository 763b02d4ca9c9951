/*
 * Stand-in for the image library's resource (com.image.resource): an image to load, named by its
 * URL.
 */
package com.image.resource;

public class ImageResource {

    private final String url;

    public ImageResource(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageResource && (url == null ? ((ImageResource) o).url == null : url.equals(((ImageResource) o).url));
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }
}
