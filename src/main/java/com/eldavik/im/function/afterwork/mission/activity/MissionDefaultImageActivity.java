/*
 * Shows the server's preset mission pictures in a three-column grid and hands the tapped one back
 * to the caller. loadImages fills the shared urls list, which the adapter reads by position. Each
 * ImageHolder remembers the url it was last bound to. Its click puts that url in the result intent
 * as image_url and finishes with RESULT_OK.
 */
package com.eldavik.im.function.afterwork.mission.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.MissionDefaultImageResponse;
import com.eldavik.im.core.component.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.observers.DisposableObserver;

/**
 * 预设图库: the preset mission pictures. Tapping one returns its url as "image_url" to the screen
 * that opened the library through PictureSelector (request 4099).
 */
public class MissionDefaultImageActivity extends BaseActivity {

    /**
     * Backing list of the adapter. It is replaced whole on each successful load, never appended
     * to.
     */
    private final List<String> urls = new ArrayList<>();
    private RecyclerView.Adapter<ImageHolder> adapter;

    @Override
    protected boolean needsToolBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_default_image);
        setTitle(R.string.mission_default_image_title);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new RecyclerView.Adapter<ImageHolder>() {
            @Override
            public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ImageHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_mission_default_image, parent, false));
            }

            @Override
            public void onBindViewHolder(ImageHolder holder, int position) {
                // Adapter positions map one to one onto urls, with no header or footer rows.
                holder.bind(urls.get(position));
            }

            @Override
            public int getItemCount() {
                return urls.size();
            }
        };
        recyclerView.setAdapter(adapter);
        loadImages();
    }

    private void loadImages() {
        ApiServiceLocator.getService().getMissionDefaultImages()
                .subscribe(addDisposable(new DisposableObserver<MissionDefaultImageResponse>() {
                    @Override
                    public void onNext(MissionDefaultImageResponse response) {
                        // A successful response without a url list leaves the grid empty and shows
                        // no error. Only a failed response is reported.
                        if (response.isSuccess() && response.urls != null && response.urls.strings != null) {
                            urls.clear();
                            urls.addAll(response.urls.strings);
                            adapter.notifyDataSetChanged();
                        } else if (!response.isSuccess()) {
                            showResponseError(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * Inner, so that the click can call setResult and finish on the activity.
     */
    class ImageHolder extends RecyclerView.ViewHolder {
        private final AsyncImageViewV2 image;
        /**
         * Rewritten on every bind because holders are recycled. The click therefore reads the url
         * currently shown, not the one the holder was created for.
         */
        private String url;

        ImageHolder(View itemView) {
            super(itemView);
            image = (AsyncImageViewV2) itemView.findViewById(R.id.img_default_image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    data.putExtra("image_url", url);
                    // The result is set before finish so the caller's onActivityResult receives
                    // RESULT_OK with the url. Leaving with back instead returns no url.
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }

        void bind(String url) {
            this.url = url;
            image.loadImage(url);
        }
    }
}
