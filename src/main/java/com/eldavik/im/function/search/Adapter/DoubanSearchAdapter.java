/*
 * Lists Douban search results (books, movies, music and games), showing for each a title, a cover
 * image, up to three labelled description rows and an add toggle. getView inflates a row or reuses
 * a recycled one, caching its child views in a ViewHolder, and bindView fills them for the item at
 * that position. The adapter keeps no selection state of its own: bindView asks the
 * SelectionListener for the toggle's state, and the holder's click handler flips it through the
 * same listener. setItems and clear only swap the list, so the caller must call
 * notifyDataSetChanged afterwards.
 */
package com.eldavik.im.function.search.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavik.im.R;
import com.eldavik.im.core.network.douban.model.DoubanBookModel;
import com.eldavik.im.core.network.douban.model.DoubanGameModel;
import com.eldavik.im.core.network.douban.model.DoubanMovieModel;
import com.eldavik.im.core.network.douban.model.DoubanMusicModel;
import com.eldavik.im.core.network.douban.model.DoubanSubject;
import com.eldavik.im.publics.widget.RatioImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 豆瓣搜索
 */

public class DoubanSearchAdapter extends BaseAdapter {

    Context context;
    /**
     * Holds the caller's list itself, with any DoubanSubject subtype allowed; a null list makes
     * getCount return 0.
     */
    List<? extends DoubanSubject> items;
    /**
     * When null, bind leaves the add button's text and state untouched and clicks do nothing.
     */
    private SelectionListener selectionListener;

    public DoubanSearchAdapter(Context context) {
        super();
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * The list is not copied and the view is not refreshed here.
     */
    public void setItems(List<? extends DoubanSubject> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    /**
     * Returns null only when the list is null; range checking is left to List.get.
     */
    public DoubanSubject getItemAt(int index) {
        return items == null ? null : items.get(index);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across setItems.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            // Inflating with a null root means the layout root's layout_ attributes are not
            // resolved against the parent.
            view = LayoutInflater.from(context).inflate(R.layout.item_douban_search_senior_search, null);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.douban_item_title);
            holder.image = (RatioImageView) view.findViewById(R.id.douban_item_image);
            holder.description1 = (TextView) view.findViewById(R.id.douban_item_description1);
            holder.description2 = (TextView) view.findViewById(R.id.douban_item_description2);
            holder.description3 = (TextView) view.findViewById(R.id.douban_item_description3);
            holder.label1 = (TextView) view.findViewById(R.id.douban_item_description1_title);
            holder.label2 = (TextView) view.findViewById(R.id.douban_item_description2_title);
            holder.label3 = (TextView) view.findViewById(R.id.douban_item_description3_title);
            holder.addButton = (TextView) view.findViewById(R.id.txt_add);
            view.setTag(holder);
            // The holder is the click listener and is attached once per inflated row, so a
            // recycled row keeps it and the listener reads whichever position was bound last.
            holder.addButton.setOnClickListener(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        bindView(holder, position);
        return view;
    }

    public void clear() {
        items = new ArrayList<>();
    }

    private void bindView(ViewHolder holder, int position) {
        // Music covers are square, (1, 1, 1); every other type uses (3, 4, 0).
        if (getItemAt(position) instanceof DoubanMusicModel) {
            holder.image.setRatio(1, 1, 1);
        } else {
            holder.image.setRatio(3, 4, 0);
        }
        // Stored so onClick resolves the item the recycled row shows now, not the one it was
        // created for.
        holder.position = position;
        holder.title.setText(getItemAt(position).getTitle());
        // Shows the grey placeholder before the asynchronous load, so a recycled row does not keep
        // the previous item's cover while the new image is fetched.
        holder.image.setImageResource(R.drawable.empty_image_grey_background);
        ImageLoader.getInstance().displayImage(getItemAt(position).getImage(), holder.image);

        DoubanSubject subject = getItemAt(position);
        if (subject instanceof DoubanBookModel) {
            holder.label1.setText(R.string.douban_book_author);
            holder.description1.setText(((DoubanBookModel) subject).getAuthor());

            holder.label2.setText(R.string.douban_book_subtitle);
            holder.description2.setText(((DoubanBookModel) subject).getSubtitle());

            holder.label3.setText(R.string.douban_book_publisher);
            holder.description3.setText(((DoubanBookModel) subject).getPublisher());
        } else if (subject instanceof DoubanMovieModel) {
            holder.label1.setText(R.string.douban_movie_director);
            holder.description1.setText(((DoubanMovieModel) subject).getDirectors());

            holder.label2.setText(R.string.douban_movie_main_staff);
            holder.description2.setText(((DoubanMovieModel) subject).getCasts());

            // Movies fill only two rows; the third is blanked because a recycled row may still
            // hold a book's or a music entry's text.
            holder.label3.setText("");
            holder.description3.setText("");
        } else if (subject instanceof DoubanMusicModel) {
            holder.label1.setText(R.string.douban_music_artist);
            holder.description1.setText(((DoubanMusicModel) subject).getSinger());

            holder.label2.setText(R.string.douban_music_publish_date);
            holder.description2.setText(((DoubanMusicModel) subject).getPublishDate());

            holder.label3.setText(R.string.douban_music_publisher);
            holder.description3.setText(((DoubanMusicModel) subject).getPublisher());
        } else if (subject instanceof DoubanGameModel) {
            // Games fill one row; the other two are cleared for the same reason.
            holder.label1.setText(R.string.douban_game_genres);
            holder.description1.setText(((DoubanGameModel) subject).genres);

            holder.label2.setText("");
            holder.description2.setText("");

            holder.label3.setText("");
            holder.description3.setText("");
        }

        // Re-read on every bind because a recycled button may still show another item's state.
        if (selectionListener != null) {
            boolean isSelected = selectionListener.isItemSelected(subject);
            holder.addButton.setSelected(isSelected);
            if (isSelected) {
                holder.addButton.setText(R.string.criteria_added);
            } else {
                holder.addButton.setText(R.string.criteria_add);
            }
        }
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * The source of truth for selection; the adapter only reads it and writes it through these two
     * calls.
     */
    public interface SelectionListener {
        boolean isItemSelected(DoubanSubject subject);

        void setItemSelected(DoubanSubject subject, boolean isSelected);
    }

    /**
     * Non-static so onClick can reach the adapter's listener and items.
     */
    public class ViewHolder implements View.OnClickListener {
        int position;
        RatioImageView image;
        TextView title;

        TextView description1;
        TextView description2;
        TextView description3;

        TextView label1;
        TextView label2;
        TextView label3;

        TextView addButton;

        @Override
        public void onClick(View view) {

            if (selectionListener != null) {
                DoubanSubject selectEntry = DoubanSearchAdapter.this.getItemAt(position);
                if (selectEntry != null) {
                    // Toggles in the listener, then updates only this button instead of rebinding
                    // the list. For an unselected item, isSelected is false, so
                    // setItemSelected(item, true) is called, the button becomes selected and reads
                    // criteria_added.
                    boolean isSelected = selectionListener.isItemSelected(selectEntry);
                    selectionListener.setItemSelected(selectEntry, !isSelected);
                    addButton.setSelected(!isSelected);

                    if (!isSelected) {
                        addButton.setText(R.string.criteria_added);
                    } else {
                        addButton.setText(R.string.criteria_add);
                    }
                }
            }
        }
    }
}
