/*
 * Lists mission records. Each row shows the uploaded image, a one-line description that can
 * expand, the couple's avatars and names, and a like counter. setRecords replaces the rows and
 * appendRecords adds a page while dropping entries that repeat the tail of the list; neither
 * notifies observers. One DisplayImageOptions built in the constructor is shared by every holder
 * for all image loads, and a like click calls the API and updates the record and its views in
 * place.
 */
package com.eldavik.im.function.cp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavik.im.R;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.ApiResponse;
import com.eldavik.im.core.api.model.CPMissionRecordResponseModel;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.tagging.TagListFactory;
import com.eldavik.im.core.util.ImageUtils;
import com.eldavik.im.function.compat.ImagePreviewFactory;

import java.util.ArrayList;
import java.util.List;

public class CPTaskRecordListAdapter extends RecyclerView.Adapter<CPTaskRecordListAdapter.CPTaskRecordViewHolder> {

    Context context;

    final List<CPMissionRecordResponseModel.MissionRecordModel> records;

    DisplayImageOptions displayOptions;

    public CPTaskRecordListAdapter(Context context) {
        this.context = context;
        this.records = new ArrayList<>();
        // Caches in memory and on disk, and shows the default avatar drawable while loading, for
        // an empty URI and on failure.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.pic_default_homeavatar)
                .showImageForEmptyUri(R.drawable.pic_default_homeavatar)
                .showImageOnFail(R.drawable.pic_default_homeavatar)
                .build();
    }

    /**
     * Replaces all rows with the given list's entries; the adapter keeps its own list, so later
     * adds or removes on newRecords do not change it.
     */
    public void setRecords(List<CPMissionRecordResponseModel.MissionRecordModel> newRecords) {
        records.clear();
        records.addAll(newRecords);
    }

    /**
     * Only the last newRecords.size() existing records are compared by id against the new page.
     * Matches are removed from newRecords itself, so the caller's list changes. Example: existing
     * ids 1,2,3,4 and new ids 3,4,5 give startPosition 4-3=1, so ids 2,3,4 are compared, 3 and 4
     * are removed, and only 5 is appended.
     */
    public void appendRecords(List<CPMissionRecordResponseModel.MissionRecordModel> newRecords) {
        // 去除与列表末尾已有记录重复的新记录
        int startPosition = records.size() >= newRecords.size() ? records.size() - newRecords.size() : 0;

        for (int i = startPosition; i < records.size(); i++) {
            // Walks the new list backwards so removing index j does not shift the entries still to
            // be checked.
            for (int j = newRecords.size() - 1; j >= 0; j--) {
                if (newRecords.get(j).id == records.get(i).id) {
                    newRecords.remove(j);
                }
            }
        }
        records.addAll(newRecords);
    }

    @Override
    public CPTaskRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_task_record, parent, false);
        return new CPTaskRecordViewHolder(view, displayOptions);
    }

    @Override
    public void onBindViewHolder(CPTaskRecordViewHolder holder, int position) {
        holder.bind(getRecord(position));
    }

    public CPMissionRecordResponseModel.MissionRecordModel getRecord(int position) {
        return records.get(position);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    static class CPTaskRecordViewHolder extends RecyclerView.ViewHolder {

        DisplayImageOptions imageOptions;

        public CPTaskRecordViewHolder(View itemView, DisplayImageOptions imageOptions) {
            super(itemView);
            this.imageOptions = imageOptions;
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.avatar_c)
        ImageView avatarC;

        @BindView(R.id.avatar_p)
        ImageView avatarP;

        @BindView(R.id.cp_name_text)
        TextView cpNameText;

        @BindView(R.id.like_count_layout)
        View likeCountLayout;

        @BindView(R.id.upload_image)
        ImageView uploadImage;

        @BindView(R.id.like_count)
        TextView likeCountText;

        @BindView(R.id.desc_text)
        TextView descText;

        /**
         * Sets the image, description, avatars, names and like state from one record. Each click
         * listener is replaced so it refers to this record.
         */
        public void bind(final CPMissionRecordResponseModel.MissionRecordModel record) {
            ImageLoader.getInstance().displayImage(record.image_url, uploadImage, imageOptions);
            uploadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a preview of the uploaded image from its URL.
                    ImagePreviewFactory.GENERIC.launch(v.getContext(), TagListFactory.fromLabel(record.image_url));
                }
            });

            // Empty or null descriptions become the empty string, so trim and split below always
            // have a string.
            if (TextUtils.isEmpty(record.description)) {
                record.description = "";
            }
            // Trimming first keeps a leading blank line from emptying the shown line and a
            // trailing one from adding the more link.
            record.description = record.description.trim();
                int width = itemView.getContext().getResources().getDisplayMetrics().widthPixels;
                float widthMore = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, itemView.getContext().getResources().getDisplayMetrics());
                // Only the first line is shown, cut with an ellipsis to the screen width less the
                // view's horizontal padding and 30dp, which leaves room for the appended link. On
                // a 1080 pixel screen with density 3 and no padding, that is 1080 - 90 = 990
                // pixels.
                CharSequence ellipsize = TextUtils.ellipsize(record.description.split("\\n")[0], descText.getPaint(),
                        width - descText.getPaddingLeft() - descText.getPaddingRight() - widthMore, TextUtils.TruncateAt.END);

                // Tapping the link replaces the text with the full description; the span draws
                // without the default underline.
                SpannableString spannableString = new SpannableString(" 更多");
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        descText.setText(record.description);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                }, 0, " 更多".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableStringBuilder spanBuilder = new SpannableStringBuilder(ellipsize);
                // The link is added only when something was hidden, either because the first line
                // was cut or because more lines follow. For example, abc, newline, def has length
                // 7 while the shown line abc has length 3.
                if (record.description.length() != ellipsize.length())
                    spanBuilder.append(spannableString);
                descText.setText(spanBuilder);
                descText.setLinkTextColor(itemView.getContext().getResources().getColor(R.color.main_color));
                // A LinkMovementMethod is needed for the ClickableSpan to receive taps.
                descText.setMovementMethod(new LinkMovementMethod());

            ImageLoader.getInstance().displayImage(ImageUtils.buildResizedImageUrl(record.c_avatar), avatarC, imageOptions);
            ImageLoader.getInstance().displayImage(ImageUtils.buildResizedImageUrl(record.p_avatar), avatarP, imageOptions);
            // Each name is cut to 60dp before both go into the name format string.
            int maxWidth = (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, itemView.getContext().getResources().getDisplayMetrics());
            String cName = (String) TextUtils.ellipsize(record.c_name, cpNameText.getPaint(), maxWidth, TextUtils.TruncateAt.END);
            String pName = (String) TextUtils.ellipsize(record.p_name, cpNameText.getPaint(), maxWidth, TextUtils.TruncateAt.END);
            cpNameText.setText(itemView.getContext().getString(R.string.task_cp_detail_cp_name_format, cName, pName));

            likeCountText.setText(String.valueOf(record.like_count));
            // The selected state reflects whether this record is already liked.
            likeCountLayout.setSelected(record.is_liked);
            likeCountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity activity = null;
                    // Only a BaseActivity context supplies addDisposable for the request; with any
                    // other context the click does nothing.
                    if (CPTaskRecordViewHolder.this.itemView.getContext() instanceof BaseActivity) {
                        activity = (BaseActivity) CPTaskRecordViewHolder.this.itemView.getContext();
                    }
                    // Once is_liked is true, further taps send no request.
                    if (activity != null && !record.is_liked) {
                        ApiServiceLocator.getService().likeMissionRecord(String.valueOf(record.id))
                                .subscribe(activity.addDisposable(new io.reactivex.observers.DisposableObserver<ApiResponse>() {
                                    @Override
                                    public void onNext(ApiResponse response) {
                                        if (response.isSuccess()) {
                                            // Stores the count plus one in like_count, so a
                                            // rebind shows the same number with is_liked true.
                                            record.like_count++;
                                            likeCountText.setText(String.valueOf(record.like_count));
                                            likeCountLayout.setSelected(true);
                                            record.is_liked = true;
                                        } else {
                                            // A failed response leaves the count and selection
                                            // unchanged and shows the server message.
                                            Toast.makeText(itemView.getContext(),
                                                    response.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // Any error leaves the record unchanged and shows the
                                        // generic network error text.
                                        Toast.makeText(itemView.getContext(),
                                                R.string.network_error, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                }));
                    }
                }
            });
        }
    }
}
