// Stand-in for the chat UI kit's io.rong.imkit.widget.adapter.EmojiPagerAdapter (the kit is not served).
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import io.rong.imkit.model.Emoji;

import java.util.List;

/**
 * The pages of the system emoji panel, for an RCViewFlow: each page is a grid of emoji (each cell
 * tagged with its {@link Emoji}) ending with a delete cell (tagged -1). Taps go to the listener.
 */
public class EmojiPagerAdapter extends BaseAdapter {

    private static final int COLUMNS = 7;
    private static final int PER_PAGE = COLUMNS * 3 - 1;

    private final Context context;
    private final List<Emoji> emojis;
    private OnEmojiItemClickListener listener;

    public EmojiPagerAdapter(Context context, ViewGroup extendLayout, List<Emoji> emojis, FragmentManager fragmentManager) {
        this.context = context;
        this.emojis = emojis;
    }

    public void setEmojiItemClickListener(OnEmojiItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return (emojis.size() + PER_PAGE - 1) / PER_PAGE;
    }

    @Override
    public Object getItem(int position) {
        return emojis.subList(position * PER_PAGE, Math.min(emojis.size(), (position + 1) * PER_PAGE));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int page, View convertView, ViewGroup parent) {
        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setGravity(Gravity.CENTER);
        @SuppressWarnings("unchecked")
        final List<Emoji> cells = (List<Emoji>) getItem(page);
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
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                if (position < cells.size()) {
                    cell.setText(cells.get(position).getText());
                    cell.setTag(cells.get(position));
                } else {
                    cell.setText("\u232B");
                    cell.setTag(-1);
                }
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
        return grid;
    }

    public interface OnEmojiItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
