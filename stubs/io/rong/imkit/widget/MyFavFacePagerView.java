// Stand-in for the chat UI kit's io.rong.imkit.widget.MyFavFacePagerView (the kit is not served).
package io.rong.imkit.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.widget.provider.MyFavFaceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourite stickers, in pages of eight (MyFavFaceProvider's pages; the first cell of
 * the first page opens sticker management). A tap on a face goes to the listener. The page
 * indicator and seek bar handed in follow the pages, and the seek bar turns them.
 */
public class MyFavFacePagerView extends FrameLayout implements MyFavFaceProvider.FaceChangeListener {

    private final ViewPager pager;
    private final FacePages pages = new FacePages();
    private RGFaceListener faceListener;
    private PageIndicator indicator;
    private SeekBar seekBar;

    public MyFavFacePagerView(Context context) {
        this(context, null);
    }

    public MyFavFacePagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.setAdapter(pages);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (seekBar != null) {
                    seekBar.setProgress(position);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MyFavFaceProvider.getInstance().addFaceChangeListener(this);
        onFaceChange();
    }

    @Override
    protected void onDetachedFromWindow() {
        MyFavFaceProvider.getInstance().removeFaceChangeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onFaceChange() {
        pages.data = MyFavFaceProvider.getInstance().getData();
        pages.notifyDataSetChanged();
        if (indicator != null) {
            indicator.notifyDataSetChanged();
        }
        if (seekBar != null) {
            seekBar.setMax(Math.max(0, pages.getCount() - 1));
        }
    }

    public ViewPager getPagerView() {
        return pager;
    }

    public void resetCurPage() {
        pager.setCurrentItem(0);
    }

    public void setFaceListener(RGFaceListener listener) {
        this.faceListener = listener;
    }

    public void setIndicator(PageIndicator indicator) {
        this.indicator = indicator;
    }

    public void setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
        seekBar.setMax(Math.max(0, pages.getCount() - 1));
        seekBar.setProgress(pager.getCurrentItem());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    pager.setCurrentItem(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    public interface RGFaceListener {
        void onFaceClick(MyFavFaceProvider.FaceModel model);
    }

    private class FacePages extends PagerAdapter {
        List<List<MyFavFaceProvider.FaceModel>> data = new ArrayList<>();

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final List<MyFavFaceProvider.FaceModel> faces = data.get(position);
            GridView grid = new GridView(getContext());
            grid.setNumColumns(4);
            grid.setGravity(Gravity.CENTER);
            grid.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return faces.size();
                }

                @Override
                public Object getItem(int i) {
                    return faces.get(i);
                }

                @Override
                public long getItemId(int i) {
                    return i;
                }

                @Override
                public View getView(int i, View convertView, ViewGroup parent) {
                    FaceView face = new FaceView(getContext());
                    int size = (int) (56 * getResources().getDisplayMetrics().density);
                    face.setLayoutParams(new AdapterView.LayoutParams(size, size));
                    face.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    MyFavFaceProvider.FaceModel model = faces.get(i);
                    face.setFaceModel(model);
                    if (model.id == -1) {
                        face.setImageResource(android.R.drawable.ic_input_add);
                    } else if (ImageLoader.getInstance().isInited()) {
                        ImageLoader.getInstance().displayImage(model.getStaticUrl(), face);
                    }
                    return face;
                }
            });
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    if (faceListener != null) {
                        faceListener.onFaceClick(faces.get(i));
                    }
                }
            });
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
