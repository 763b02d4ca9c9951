/*
 * Renders a face (sticker) message either as a static image fetched by the image loader, or as a
 * GIF decoded from a local file that MyFavFaceProvider downloads on demand. bindView picks the
 * path by content type and toggles a loading bar and a failure image to match. A Holder kept as
 * the failure image's tag lets the provider's own onClick retry that message's load. A long press
 * opens a dialog to delete the message or, when the face is not yet a favourite, to add it through
 * MyFavFaceProvider.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationInfo;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.model.message.RGFaceContent;
import io.rong.imkit.widget.ArraysDialogFragment;
import io.rong.imkit.widget.FaceDrawble;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

/**
 * Binds this provider to RGFaceContent messages.
 */
@ProviderTag(messageContent = RGFaceContent.class)
public class RGFaceContentProvider extends IContainerItemProvider.MessageProvider<RGFaceContent> implements View.OnClickListener {
    /**
     * Stored as the failure view's tag, so onClick knows which content to reload and which views
     * to update.
     */
    public class Holder {
        View loadingView;
        ImageView imgView;
        RGFaceContent content;
    }
    @Override
    public void bindView(final View v, final int position, final RGFaceContent content,
                         final UIMessage data) {
        // Clearing the drawable stops a reused view from showing the previous message's face while
        // the new one loads.
        final GifImageView gifView = v.findViewById(R.id.gif_view);
        gifView.setImageDrawable(null);
        final View loadingView = v.findViewById(R.id.loading_bar);
        final View failView = v.findViewById(R.id.fail_img);
        // Reuses the holder already on a reused view and repoints it at the current content and
        // views.
        Holder holder = (Holder) failView.getTag();
        if (holder == null) {
            holder = new Holder();
        }
        holder.content = content;
        holder.loadingView = loadingView;
        holder.imgView = gifView;
        failView.setTag(holder);
        failView.setOnClickListener(this);
        // Type 0 is a static image loaded by URL; the listener hides the loading bar once loading
        // ends and shows the failure image only if it fails.
        if (content.getType() == 0) {
            ImageLoader.getInstance().displayImage(content.getStaticUrl(), gifView, null, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    loadingView.setVisibility(View.VISIBLE);
                    failView.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    loadingView.setVisibility(View.GONE);
                    failView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    loadingView.setVisibility(View.GONE);
                    failView.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        } else {
            // With an empty path neither indicator is touched, so both keep whatever state they
            // had.
            final String path = content.getGifPath();
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    loadingView.setVisibility(View.GONE);
                    failView.setVisibility(View.GONE);
                    // Any error while building or scaling the drawable is printed and leaves the
                    // image empty, with both indicators hidden.
                    try {
                        FaceDrawble drawble = new FaceDrawble(content.getId(), path);
                        drawble.caculateScale(gifView.getContext());
                        gifView.setImageDrawable(drawble);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                } else {
                    // No local file yet: a NONE status starts a download and shows the loading
                    // bar, DOWNLOADING only shows it, and FAIL shows the failure image. Any other
                    // status leaves the indicators unchanged.
                    int state = MyFavFaceProvider.getInstance().getDownloadStatus(content.getId());
                    if (state == MyFavFaceProvider.DOWNLOAD_STATUS_NONE) {
                        loadingView.setVisibility(View.VISIBLE);
                        failView.setVisibility(View.GONE);
                        MyFavFaceProvider.getInstance().downloadGif(content.getId(), content.getGifUrl());
                    } else if (state == MyFavFaceProvider.DOWNLOAD_STATUS_DOWNLOADING) {
                        loadingView.setVisibility(View.VISIBLE);
                        failView.setVisibility(View.GONE);
                    } else if (state == MyFavFaceProvider.DOWNLOAD_STATUS_FAIL) {
                        loadingView.setVisibility(View.GONE);
                        failView.setVisibility(View.VISIBLE);
                    }

                }

            }
        }
    }

    @Override
    public Spannable getContentSummary(RGFaceContent data) {
        // Every face message gets the same fixed summary, whatever its content.
        return new SpannableString("[表情]");
    }

    @Override
    public void onItemClick(View view, int position, RGFaceContent content,
                            UIMessage data) {

    }

    @Override
    public void onItemLongClick(View view, final int position, final RGFaceContent content, final UIMessage message) {
        // The dialog title is the sender's nickname, or empty when no user info is returned.
        ConversationInfo conversationInfo = ChatServiceLocator.getChatUserManager().getAndFetchUserInfo(message.getSenderUserId());
        String title;
        if (conversationInfo != null){
            title = conversationInfo.getNickName();
        } else {
            title = "";
        }

        String[] items;
        // Faces already in favourites offer only delete; others also offer the add item.
        if (MyFavFaceProvider.getInstance().isMyFav(content.getId())) {
            items = new String[] { view.getContext().getResources().getString(R.string.rc_dialog_item_message_delete)};
        } else {
            items = new String[] { view.getContext().getResources().getString(R.string.rc_dialog_item_message_delete), "添加到表情" };
        }
        ArraysDialogFragment
                .newInstance(title, items)
                .setArraysDialogItemListener(new ArraysDialogFragment.OnArraysDialogItemListener() {
                    @Override
                    public void OnArraysDialogItemClick(DialogInterface dialog, int which) {
                        // Item index follows the array order: 0 deletes the message and 1, present
                        // only for non-favourites, adds the face.
                        if (which == 0) {
                            ChatServiceLocator.getChatMessageRepository().deleteMessage(message);
                        } else if (which == 1) {
                            MyFavFaceProvider.getInstance().addFace(content.getId(), new MyFavFaceProvider.FaceAddListener() {
                                @Override
                                public void onFaceAdd(final boolean result) {
                                    // The add result may arrive on any thread, so the toast is
                                    // posted to the main looper.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (result) {
                                                Toast.makeText(view.getContext(), "添加成功", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(view.getContext(), "添加失败", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                            });
                        }

                    }
                }).show(((FragmentActivity)view.getContext()).getSupportFragmentManager());
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated with no parent, so the layout's root layout_ attributes are not applied here.
        return LayoutInflater.from(context).inflate(R.layout.rc_message_face_ly, null);
    }

    /**
     * Retry handler, registered only on the failure image. For type 0 it reloads the static image
     * with the same indicator handling as bindView; otherwise it shows the loading bar and asks
     * MyFavFaceProvider to download the GIF again, without touching the view when that finishes.
     */
    @Override
    public void onClick(View v) {
        Holder holder = (Holder) v.getTag();
        if (holder.content.getType() == 0) {
            holder.loadingView.setVisibility(View.VISIBLE);
            v.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(holder.content.getStaticUrl(), holder.imgView, null, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    holder.loadingView.setVisibility(View.VISIBLE);
                    v.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    holder.loadingView.setVisibility(View.GONE);
                    v.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    holder.loadingView.setVisibility(View.GONE);
                    v.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        } else {
            holder.loadingView.setVisibility(View.VISIBLE);
            v.setVisibility(View.GONE);
            MyFavFaceProvider.getInstance().downloadGif(holder.content.getId(), holder.content.getGifUrl());

        }
    }
}
