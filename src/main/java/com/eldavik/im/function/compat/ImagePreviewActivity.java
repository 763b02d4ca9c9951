/*
 * Hosts an image preview fragment chosen by the serialized factory in the "image_preview_factory"
 * extra, falling back to GENERIC, and passes the album, start index and user id through as
 * fragment arguments. On back, whatever album the fragment currently holds is returned to the
 * caller with RESULT_OK.
 */
package com.eldavik.im.function.compat;

import android.content.Intent;
import android.os.Bundle;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.tagging.TagGroup;

/**
 * Full-screen viewer of an album: hosts the preview fragment of the factory the intent names
 * (generic, with report, with delete, with description editing) and hands the album, as the
 * fragment left it, back to the caller when closed.
 */
public class ImagePreviewActivity extends BaseActivity {

    private ImagePreviewFragment fragment;

    @Override
    protected boolean needsToolBar() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager has already restored the fragment, so it is only
        // looked up here; adding a new one would put a second fragment in the container.
        if (savedInstanceState != null) {
            fragment = (ImagePreviewFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            return;
        }
        ImagePreviewFactory factory = (ImagePreviewFactory) getIntent().getSerializableExtra("image_preview_factory");
        if (factory == null) {
            factory = ImagePreviewFactory.GENERIC;
        }
        fragment = factory.createFragment();
        Bundle args = new Bundle();
        args.putParcelable("album", getIntent().getParcelableExtra("album"));
        // The index defaults to 0, the first image, when the caller gives none.
        args.putInt("image_index", getIntent().getIntExtra("image_index", 0));
        args.putString("user_id", getIntent().getStringExtra("user_id"));
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        TagGroup album = fragment != null ? fragment.getAlbum() : null;
        // With no album no result is set, and the caller gets the default canceled result.
        if (album != null) {
            setResult(RESULT_OK, new Intent().putExtra("album", album));
        }
        super.onBackPressed();
    }
}
