// Stand-in for the chat UI kit's io.rong.imkit.widget.AsyncImageView (the kit is not served).
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.image.cache.ImageCache;
import com.image.resource.ImageResource;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * An image view that loads its picture from a resource URL (through the image loader, keeping the
 * decoded picture in the image cache); a null resource stops loading and clears the picture.
 */
public class AsyncImageView extends ImageView {

    private ImageResource resource;

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResource(final ImageResource resource) {
        this.resource = resource;
        boolean loader = ImageLoader.getInstance().isInited();
        if (loader) {
            ImageLoader.getInstance().cancelDisplayTask(this);
        }
        if (resource == null || resource.getUrl() == null) {
            setImageDrawable(null);
            return;
        }
        Bitmap cached = ImageCache.get(resource);
        if (cached != null) {
            setImageBitmap(cached);
        } else if (loader) {
            ImageLoader.getInstance().displayImage(resource.getUrl(), this, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ImageCache.put(resource, loadedImage);
                }
            });
        }
    }

    public ImageResource getResource() {
        return resource;
    }
}
