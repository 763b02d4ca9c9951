// Stand-in for the chat UI kit's io.rong.imkit.widget.adapter.BaoziEmojiPageAdapter (the kit is not served).
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import io.rong.imkit.tools.OnRoogooEmojiClickInterface;
import io.rong.imkit.util.RoogooEmojiUtils;
import io.rong.imkit.util.TypeExpression;

import java.util.Arrays;
import java.util.List;

/**
 * The pages of one of the app's own emoji sets: the named pictures (TYPE_BAOZI, drawn from
 * RoogooEmojiUtils' pictures when they are loaded, else by name) or the text emoji (TYPE_TEXT).
 * Each page is a grid ending with a delete cell; taps go to the listener.
 */
public class BaoziEmojiPageAdapter extends PagerAdapter {

    private static final int COLUMNS = 4;
    private static final int PER_PAGE = COLUMNS * 2 - 1;

    private final Context context;
    private final TypeExpression type;
    private final List<String> items;
    private OnRoogooEmojiClickInterface listener;

    public BaoziEmojiPageAdapter(Context context, TypeExpression type) {
        this.context = context;
        this.type = type;
        this.items = Arrays.asList(type == TypeExpression.TYPE_BAOZI ?
                                   RoogooEmojiUtils.ecapseArrays : RoogooEmojiUtils.emojiArrays);
    }

    public void setOnRoogooEmojiClickInterface(OnRoogooEmojiClickInterface listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return (items.size() + PER_PAGE - 1) / PER_PAGE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int page) {
        final List<String> cells = items.subList(page * PER_PAGE, Math.min(items.size(), (page + 1) * PER_PAGE));
        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return cells.size() + 1;
            }

            @Override
            public Object getItem(int position) {
                return position < cells.size() ? cells.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (position < cells.size()) {
                    Bitmap picture = type == TypeExpression.TYPE_BAOZI ?
                                     RoogooEmojiUtils.getInstance().getEmojiMap().get(cells.get(position)) : null;
                    if (picture != null) {
                        ImageView image = new ImageView(context);
                        image.setImageBitmap(picture);
                        return image;
                    }
                    return cell(cells.get(position));
                }
                return cell("\u232B");
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener == null) {
                    return;
                }
                if (position < cells.size()) {
                    listener.onItemClick(cells.get(position), type);
                } else {
                    listener.onDeleteItem();
                }
            }
        });
        container.addView(grid);
        return grid;
    }

    private TextView cell(String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, type == TypeExpression.TYPE_TEXT ? 22 : 14);
        view.setText(text);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
