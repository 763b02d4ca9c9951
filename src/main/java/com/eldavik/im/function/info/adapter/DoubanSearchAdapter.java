/*
 * Lists Douban search results (books, movies, music and games) in an AdapterView and lets the user
 * pick up to 50 of them. getView reuses row views through a SearchViewHolder kept in each view's
 * tag. bindView fills a row with the cover, the title and three labelled detail lines, chosen by
 * the subject's model type. Tapping a row's select state toggles that subject in selectedItems,
 * matched by id, and redraws the whole list. Callers replace the results with setItems and read or
 * seed the picks with getSelectedItems and setSelectedItems.
 */
package com.eldavik.im.function.info.adapter;

import android.content.Context;
import android.support.percent.PercentFrameLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavik.im.R;
import com.eldavik.im.core.network.douban.model.DoubanBookModel;
import com.eldavik.im.core.network.douban.model.DoubanGameModel;
import com.eldavik.im.core.network.douban.model.DoubanMovieModel;
import com.eldavik.im.core.network.douban.model.DoubanMusicModel;
import com.eldavik.im.core.network.douban.model.DoubanSubject;

import java.util.ArrayList;
import java.util.List;

public class DoubanSearchAdapter extends BaseAdapter {

    Context context;

    /**
     * Current search results, replaced as a whole by setItems; that method does not refresh the
     * list, so callers must call notifyDataSetChanged for the new results to appear.
     */
    List<? extends DoubanSubject> items;

    /**
     * Picks kept newest first. A subject's identity here is its id, not object equality, so a
     * re-fetched subject with the same id already counts as selected.
     */
    List<DoubanSubject> selectedItems;


    public DoubanSearchAdapter(Context context) {
        this.context = context;
        items = new ArrayList<DoubanSubject>();
        selectedItems = new ArrayList<DoubanSubject>();
    }

    /**
     * The given list is stored as is, so picks added or removed later in this adapter also change
     * the caller's list.
     */
    public void setSelectedItems(List<DoubanSubject> items) {
        this.selectedItems = items;
    }

    public List<DoubanSubject> getSelectedItems() {
        return selectedItems;
    }

    public void setItems(List<? extends DoubanSubject> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Returns null instead of throwing for any position outside 0 to count - 1.
     */
    public DoubanSubject getItemAt(int position) {
        int count = getCount();
        return (position < 0 || position >= count) ? null : items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so they do not follow a subject when setItems replaces the
        // list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SearchViewHolder viewHolder;
        // Views are inflated and looked up only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_douban_search, null);
            viewHolder = new SearchViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.douban_item_title);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.douban_item_image);
            viewHolder.layoutRatio = (PercentFrameLayout) convertView.findViewById(R.id.ratio_layout);
            viewHolder.description1 = (TextView) convertView.findViewById(R.id.douban_item_description1);
            viewHolder.description2 = (TextView) convertView.findViewById(R.id.douban_item_description2);
            viewHolder.description3 = (TextView) convertView.findViewById(R.id.douban_item_description3);
            viewHolder.label1Title = (TextView) convertView.findViewById(R.id.douban_item_description1_title);
            viewHolder.label2Title = (TextView) convertView.findViewById(R.id.douban_item_description2_title);
            viewHolder.label3Title = (TextView) convertView.findViewById(R.id.douban_item_description3_title);
            viewHolder.selectState = (TextView) convertView.findViewById(R.id.douban_item_select_state_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SearchViewHolder) convertView.getTag();
        }
        bindView(viewHolder, position);
        return convertView;
    }

    private void bindView(SearchViewHolder viewHolder, final int position) {
        // The PercentFrameLayout aspect ratio is width over height. Music covers are shown square
        // (1) and all other covers at 0.75, so a cover 300 px wide becomes 400 px tall.
        PercentFrameLayout.LayoutParams params = (PercentFrameLayout.LayoutParams) viewHolder.image.getLayoutParams();
        if (getItemAt(position) instanceof DoubanMusicModel) {
            params.getPercentLayoutInfo().aspectRatio = 1f;
        } else {
            params.getPercentLayoutInfo().aspectRatio = 0.75f;
        }
        viewHolder.image.setLayoutParams(params);
        viewHolder.title.setText(getItemAt(position).getTitle());

        // The placeholder is set first so that a recycled row does not show the previous subject's
        // cover while the new one loads.
        viewHolder.image.setImageResource(R.drawable.empty_image_grey_background);
        ImageLoader.getInstance().displayImage(getItemAt(position).getImage(), viewHolder.image);
        DoubanSubject subject = getItemAt(position);
        if (subject instanceof DoubanBookModel) {
            viewHolder.label1Title.setText(R.string.douban_book_author);
            viewHolder.description1.setText(((DoubanBookModel) subject).getAuthor());
            viewHolder.label2Title.setText(R.string.douban_book_subtitle);
            viewHolder.description2.setText(((DoubanBookModel) subject).getSubtitle());
            viewHolder.label3Title.setText(R.string.douban_book_publisher);
            viewHolder.description3.setText(((DoubanBookModel) subject).getPublisher());
        } else if (subject instanceof DoubanMovieModel) {
            viewHolder.label1Title.setText(R.string.douban_movie_director);
            viewHolder.description1.setText(((DoubanMovieModel) subject).getDirectors());
            viewHolder.label2Title.setText(R.string.douban_movie_main_staff);
            viewHolder.description2.setText(((DoubanMovieModel) subject).getCasts());
            // Lines with nothing to show are blanked, so a recycled row does not keep text left
            // over from a book or music entry.
            viewHolder.label3Title.setText("");
            viewHolder.description3.setText("");
        } else if (subject instanceof DoubanMusicModel) {
            viewHolder.label1Title.setText(R.string.douban_music_artist);
            viewHolder.description1.setText(((DoubanMusicModel) subject).getSinger());
            viewHolder.label2Title.setText(R.string.douban_music_publish_date);
            viewHolder.description2.setText(((DoubanMusicModel) subject).getPublishDate());
            viewHolder.label3Title.setText(R.string.douban_music_publisher);
            viewHolder.description3.setText(((DoubanMusicModel) subject).getPublisher());
        } else if (subject instanceof DoubanGameModel) {
            viewHolder.label1Title.setText(R.string.douban_game_genres);
            viewHolder.description1.setText(((DoubanGameModel)subject).genres);
            viewHolder.label2Title.setText("");
            viewHolder.description2.setText("");
            viewHolder.label3Title.setText("");
            viewHolder.description3.setText("");
        }

        // Both the select state's text and its selected drawable state show whether this subject's
        // id is in selectedItems.
        if (indexOfId(getItemAt(position).getId()) != -1) {
            viewHolder.selectState.setSelected(true);
            viewHolder.selectState.setText(R.string.doubane_search_selected);
        } else {
            viewHolder.selectState.setSelected(false);
            viewHolder.selectState.setText(R.string.doubane_search_not_selected);
        }
        viewHolder.selectState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit of 50 is checked only when adding, and removal always works. With 50
                // picks, a tap on an unselected row shows the limit toast and changes nothing.
                if (indexOfId(getItemAt(position).getId()) == -1) {
                    if (selectedItems.size() >= 50) {
                        Toast.makeText(
                                context,
                                context.getString(R.string.douban_item_limit, 50),
                                Toast.LENGTH_SHORT
                        ).show();
                    } else {
                        addSelected(getItemAt(position));
                    }
                } else {
                    removeSelected(getItemAt(position).getId());
                }
                // A full refresh redraws the select state of every row, not just the tapped one.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * New picks go to the front of the list; the id check keeps a subject from being added twice.
     */
    private void addSelected(DoubanSubject subject) {
        if (indexOfId(subject.getId()) == -1) {
            selectedItems.add(0, subject);
        }
    }

    private void removeSelected(String id) {
        int index = indexOfId(id);
        if (index != -1) {
            selectedItems.remove(index);
        }
    }

    /**
     * Linear scan by id over selectedItems that returns -1 when the id is absent; its cost grows
     * with the number of picks.
     */
    private int indexOfId(String id) {
        for (int i = 0; i < selectedItems.size(); i++) {
           if (id.equals(selectedItems.get(i).getId())) {
               return i;
           }
        }
        return -1;
    }

    /**
     * Caches a row's views so that getView does not repeat findViewById for recycled rows.
     */
    public class SearchViewHolder {

        TextView title;
        TextView description1;
        TextView description2;
        TextView description3;

        TextView label1Title;
        TextView label2Title;
        TextView label3Title;

        TextView selectState;
        ImageView image;
        PercentFrameLayout layoutRatio;

    }
}
