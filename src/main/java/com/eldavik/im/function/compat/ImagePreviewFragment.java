/*
 * Shows a swipeable list of album images with a position title, an optional description and a save
 * option. When its view is created, it reads the album and start index from its arguments and
 * builds the pager and adapter. A page listener then keeps the title and description in step with
 * the selected page. The adapter inflates one page per tag and loads its image; a tap toggles the
 * action bar and a long press opens the save dialog. Subclasses hook in through readArguments,
 * onViewsReady, the update methods and showOptionsDialog.
 */
package com.eldavik.im.function.compat;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavik.im.R;
import com.eldavik.im.base.fragment.BaseFragment;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.base.widget.ToolActionBar;
import com.eldavik.im.core.tagging.Tag;
import com.eldavik.im.core.tagging.TagGroup;
import com.eldavik.im.core.util.ImageUtils;
import com.eldavik.im.publics.dialog.ListSelectDialog;

import java.io.File;
import java.util.List;

/** 图片预览页面的Fragment */
public class ImagePreviewFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image_preview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is not called, and the more item never
        // appears.
        setHasOptionsMenu(true);
        // Arguments are read before initViews because both the adapter and the start page depend
        // on album and imageIndex.
        readArguments();
        initViews();
    }

    protected void readArguments() {
        // album is null when the key is missing; refreshCurrentItem, getCurrentImage and the
        // adapter all check for that case.
        album = getArguments().getParcelable("album");
        imageIndex = getArguments().getInt("image_index");
    }

    TagGroup getAlbum() {
        return album;
    }

    private void initViews() {
        View root = getView();

        // 描述文本
        description = (TextView) root.findViewById(R.id.image_description);
        // The layout may lack this view, so it is null-checked here and again in
        // updateDescription. Scrolling lets long text be read within the view's bounds.
        if (description != null) {
            description.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        // 图片列表，可以滑动
        viewPager = (ViewPager) root.findViewById(R.id.view_pager);
        // The adapter keeps its own final reference to the album read above, so replacing the
        // field later does not change what the pager shows.
        adapter = new ImagePagerAdapter(getActivity(), album);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Logger.info("ImagePreviewFragment", "onPageSelected : " + position);
                // Each newly selected page refreshes the title and description from its own tag.
                refreshCurrentItem();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The hook runs before the first refresh, so a subclass can prepare any views its update
        // overrides use.
        onViewsReady();
        // The pager is still on page 0 here, so this refresh shows item 0. When setCurrentItem
        // then moves to a different imageIndex, the listener above refreshes again. With
        // imageIndex 0 there is no page change, and this call is the only refresh.
        refreshCurrentItem();
        // 显示当前图片
        viewPager.setCurrentItem(imageIndex);
    }

    protected void onViewsReady() {}

    protected final void refreshCurrentItem() {
        // Returns quietly if the pager does not exist yet, if there is no album, or if the album
        // is empty, so it can be called at any point of setup.
        if (viewPager == null || album == null || album.getTagCount() <= 0) {
            return;
        }
        List<Tag> list = album.getTags();
        int current = viewPager.getCurrentItem();
        // Skips when the pager index lies outside the tag list.
        if (current < 0 || current >= list.size()) {
            return;
        }
        Tag tag = list.get(current);
        updateTitle(tag, current);
        updateDescription(tag, current);
    }

    protected void updateDescription(Tag tag, int current) {
        if (description == null) {
            return;
        }
        // The tag's getColor() text is shown as the description; an empty value sets the view to
        // GONE so it takes no space.
        if (!TextUtils.isEmpty(tag.getColor())) {
            description.setVisibility(View.VISIBLE);
            description.setText(tag.getColor());
        } else {
            description.setVisibility(View.GONE);
        }
    }

    protected void updateTitle(Tag tag, int current) {
        if (getToolActionBar() == null) {
            return;
        }
        String title = album.getTitle();
        boolean useAlbumTitle = !TextUtils.isEmpty(title);
        int total = album.getTagCount();
        // Example: on the third of ten images with an album title, the title is the album title
        // and the toolbar title reads 3/10. Without an album title, the title itself reads 3/10.
        if (useAlbumTitle) {
            setTitle(title);
            setToolbarTitle((current + 1) + "/" + total);
        } else {
            setTitle((current + 1) + "/" + total);
        }
    }
    /*
    * Menu Items
    * */

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_image_preview, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The more item opens the same dialog as a long press on a page.
        if (item.getItemId() == R.id.menu_more) {
            showOptionsDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void showOptionsDialog() {
        // The dialog has only entry 0, which saves the image on the current page; subclasses can
        // override this method to offer more entries.
        ListSelectDialog dialog = new ListSelectDialog(getActivity(), new String[]{
                "保存照片",
        });
        dialog.setOnItemClickListener(new ListSelectDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int which, View v) {
                if (which == 0) {
                    saveCurrentImage();
                }
            }
        });
        dialog.show();
    }

    protected void saveCurrentImage() {
        Tag tag = getCurrentImage();
        if (tag == null) {
            return;
        }
        // Uses the same precedence as the adapter: a non-empty image url is saved as a local
        // image, otherwise the label is saved to the gallery. A tag with neither is ignored.
        if (!TextUtils.isEmpty(tag.getImageUrl())) {
            ImageUtils.saveLocalImage(getActivity(), tag.getImageUrl());
        } else if (!TextUtils.isEmpty(tag.getLabel())) {
            ImageUtils.saveImageToGallery(getActivity(), tag.getLabel());
        }
    }

    protected Tag getCurrentImage() {
        // Returns null in the same cases where refreshCurrentItem skips: no pager, no album, an
        // empty album, or an index outside the list.
        if (viewPager == null || album == null || album.getTagCount() <= 0) {
            return null;
        }
        List<Tag> list = album.getTags();
        int current = viewPager.getCurrentItem();
        if (current < 0 || current >= list.size()) {
            return null;
        }
        return list.get(current);
    }

    protected int getCurrentIndex() {
        // -1 means the views have not been built yet.
        return viewPager != null ? viewPager.getCurrentItem() : -1;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected void toggleActionBar(Tag tag) {
        ToolActionBar tab = getToolActionBar();
        if (tab == null) {
            return;
        }
        // A near-zero alpha counts as hidden, so the bar slides back to its place and fades in.
        // Otherwise it slides up by its own height and fades out. Both animations run for 300 ms.
        if (tab.getAlpha() <= 0.0001f) {
            tab.animate().translationY(0).alpha(1).setDuration(300).start();
        } else {
            tab.animate().translationY(-tab.getHeight()).alpha(0).setDuration(300).start();
        }
    }

    /* components */
    public class ImagePagerAdapter extends PagerAdapter {
        final Context context;
        final DisplayImageOptions displayOptions;
        final TagGroup album;

        public ImagePagerAdapter(Context context, TagGroup album) {
            this.context = context;
            this.album = album;
            // Images are cached on disk and in memory. The same default drawable shows while an
            // image loads, for an empty uri and when loading fails.
            displayOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .showImageOnLoading(R.drawable.pic_default_homeavatar)
                    .showImageForEmptyUri(R.drawable.pic_default_homeavatar)
                    .showImageOnFail(R.drawable.pic_default_homeavatar)
                    .build();
        }

        @Override
        public int getCount() {
            // With no album the pager gets zero pages and shows nothing.
            return album != null ? album.getTagCount() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Logger.info("ImagePreviewFragment", "instantiateItem : " + position);
            List<Tag> list = album != null ? album.getTags() : null;
            int count = list != null ? list.size() : 0;
            // A position outside the tag list adds no view and returns null.
            if (position < 0 || position >= count) {
                return null;
            }
            View view = LayoutInflater.from(context).inflate(R.layout.item_image_preview, container, false);
            ImageView image = (ImageView) view.findViewById(R.id.image);

            Tag tag = position >= 0 && position < getCount() ? list.get(position) : null;
            // The tag is kept on the view so that the click handler and getItemPosition can tell
            // which image a page holds.
            view.setTag(tag);

            String uri = "";
            if (tag != null) {
                // An image url is taken as a local file path and turned into a file uri; otherwise
                // the label is passed on unchanged as the uri. With neither, the empty string
                // makes the loader show the empty-uri placeholder.
                if (!TextUtils.isEmpty(tag.getImageUrl())) {
                    uri = Uri.fromFile(new File(tag.getImageUrl())).toString();
                } else if (!TextUtils.isEmpty(tag.getLabel())) {
                    uri = tag.getLabel();
                }
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() instanceof Tag) {
                        toggleActionBar((Tag) v.getTag());
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showOptionsDialog();
                    return true;
                }
            });
            ImageLoader.getInstance().displayImage(uri, image, displayOptions);
            // The page view is added to the container and also returned as its key, which
            // isViewFromObject relies on.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Logger.info("ImagePreviewFragment", "destroyItem : " + position);
            if (!(object instanceof View)) {
                return;
            }
            View view = (View) object;
            int index = container.indexOfChild(view);
            // A view that is not currently in the container is left alone.
            if (index < 0) {
                return;
            }
            container.removeView((View) object);
            // Clearing the tag stops getItemPosition from matching a removed page.
            view.setTag(null);
            view.setOnClickListener(null);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Comparing by identity works because instantiateItem returns the page view itself as
            // the key.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            if (!(object instanceof View)) {
                return POSITION_NONE;
            }
            Object tag = ((View) object).getTag();
            List<Tag> list = album != null ? album.getTags() : null;
            // indexOf compares with equals, so a page follows its tag to the tag's new index after
            // the list changes: a tag moved from index 4 to 2 yields 2. A tag that is no longer
            // present, or a page without one, gives POSITION_NONE, so the pager drops that page.
            int index = tag instanceof Tag && list != null ? list.indexOf((Tag) tag) : POSITION_NONE;
            return index < 0 ? POSITION_NONE : index;
        }
    }


    /* data */
    protected TextView description;
    protected ViewPager viewPager;
    protected PagerAdapter adapter;
    /**
     * The album read from the arguments; null when none was passed.
     */
    protected TagGroup album;
    /**
     * The page shown first, taken from the image_index argument.
     */
    protected int imageIndex;
}
