/*
 * Hosts a single chat conversation whose type and target id come from the intent's data URI; they
 * choose both the presenter and the private or group toolbar layout. onCreate builds the key, adds
 * the message list and input fragments, picks the presenter, hands it the intent, then registers
 * presenter and activity on the event bus. Lifecycle callbacks are forwarded to the presenter,
 * which fills the toolbar through the view getters here. The activity itself sends picked or
 * captured images as image messages, closes when a removal event names this conversation, and
 * reports chat entry and view duration for ordinary group and private chats.
 */
package com.eldavik.im.function.conversation.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.base.activity.BaseActivity;
import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationKey;
import com.eldavik.im.core.chat.SpecialConversationChecker;
import com.eldavik.im.core.chat.event.ConversationEvent;
import com.eldavik.im.core.chat.util.MessageFactory;
import com.eldavik.im.core.chat.model.CPGroupBody;
import com.eldavik.im.core.chat.model.Group;
import com.eldavik.im.core.chat.model.GroupType;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.util.BitmapUtils;
import com.eldavik.im.core.util.EventBusUtils;
import com.eldavik.im.core.util.ImagePicker;
import com.eldavik.im.function.compat.PermissionCheckActivity;
import com.eldavik.im.function.conversation.persenter.AfterworkConversationPresenter;
import com.eldavik.im.function.conversation.persenter.ConversationPresenter;
import com.eldavik.im.function.conversation.persenter.CpConversationPresenter;
import com.eldavik.im.function.conversation.persenter.GroupPresenter;
import com.eldavik.im.function.conversation.persenter.GroupTitlePresenter;
import com.eldavik.im.function.conversation.persenter.SingleConversationPresenter;
import com.eldavik.im.publics.dialog.ListSelectDialog;

import io.rong.imkit.fragment.MessageInputFragment;
import io.rong.imkit.fragment.MessageListFragment;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConversationActivityV2 extends PermissionCheckActivity
        implements ConversationPresenter.PresenterView, MessageInputFragment.ConversationInputFragmentOwner {

    /**
     * Log tag shared by the Logger and TaggedLogger calls below.
     */
    private final String TAG = "ConversationActivity";

    @BindView(R.id.imv_user_avatar)
    AsyncImageViewV2 imvUserAvatar;

    @BindView(R.id.back_arrow)
    ImageView backArrow;

    @BindView(R.id.imv_conversation_more)
    ImageView imvConversationMore;

    @BindView(R.id.txt_user_name)
    TextView txtUserName;

    @BindView(R.id.txt_active_time)
    TextView txtSubTitle;

    @BindView(R.id.txt_center_title)
    TextView txtCenterTitle;

    @BindView(R.id.fl_banner_container)
    FrameLayout flBannerContainer;

    @BindView(R.id.icon_menu1)
    ImageView mIconMenu1;

    /**
     * Elapsed-realtime timestamp taken in onCreate; onDestroy subtracts it to report how long the
     * chat was viewed, in milliseconds.
     */
    private long startTime;
    /**
     * Type and target id parsed from the intent URI; the fragments, presenter, read marking,
     * message sending and reporting all use it, so it must be set before any of them run.
     */
    private ConversationKey conversation;

    private MessageListFragment listFragment;
    private MessageInputFragment inputFragment;

    /**
     * Two-entry picker shown by showSelectImage; menuListener maps its entries to the camera and
     * the gallery.
     */
    private ListSelectDialog moreMenu;

    /**
     * Chosen in initPresenter by conversation type; stays null when the type is unsupported, and
     * by then the activity has already called finish.
     */
    private ConversationPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_conversation_v2);
        ButterKnife.bind(this);

        // Captured before the rest of setup so the reported duration covers the whole visit.
        startTime = SystemClock.elapsedRealtime();
        initViews();
        // A null presenter means initPresenter hit an unsupported type, so there are no presenter
        // calls, no bus registration and no entry report.
        if (presenter == null) {
            return;
        }
        presenter.onActivityCreate();
        // Registered after onActivityCreate so the presenter is set up before it can receive bus
        // events; both registrations are undone in onDestroy.
        EventBusUtils.register(presenter);
        EventBusUtils.register(this);

        if (null != getWindow()) {
            // Keeps the keyboard closed when the screen opens, even though the input fragment is
            // present.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        SpecialConversationChecker checker = ChatServiceLocator.getSpecialConversationChecker();
        // Entry is reported only for ordinary chats: the checker exists, the target id is
        // non-empty, the chat is not an activity notifier, group notifier or special conversation,
        // and its type is GROUP or PRIVATE; onDestroy applies the same test.
        if (checker != null && conversation != null && !TextUtils.isEmpty(conversation.getTargetId())
                && !checker.isActivityNotifier(conversation) && !checker.isGroupNotifier(conversation)
                && !checker.isSpecialConversation(conversation) && (conversation.getType() == Conversation.ConversationType.GROUP
                || conversation.getType() == Conversation.ConversationType.PRIVATE)) {
            ReportManager.ReportBuilder builder = ReportManager
                    .getInstance()
                    .newBuilder()
                    .setEventName("chat")
                    .addParam("event", "enter_chat_conversation_page")
                    .addParam("conversation_type", conversation.getType().getName())
                    .addParam("chat_id", conversation.getTargetId());
            // Private chats report single; group chats report the group's type value plus _group,
            // e.g. abc becomes abc_group, and stay empty if the group is not in the repository or
            // has no type value.
            String chatType = "";
            if (conversation.getType() == Conversation.ConversationType.PRIVATE) {
                chatType = "single";
            } else {
                Group group = ChatServiceLocator.getGroupRepository().findGroup(conversation.getTargetId());
                if (group != null && !TextUtils.isEmpty(group.getTypeValue())) {
                    chatType = group.getTypeValue() + "_group";
                }
            }
            builder.addParam("chat_type", chatType)
                    .send();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationRemoved(ConversationEvent.ConversationRemovedEvent removedEvent) {
        Logger.info(TAG, "onConversationRemoved");
        // Keys are compared by value, so only the removal of this very conversation closes the
        // screen; removals of other chats are ignored.
        if (ConversationKey.fromConversation(removedEvent.getConversation()).equals(conversation)) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onActivityStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so messages that arrived while the screen was in the background
        // are marked read once it is visible again.
        ChatServiceLocator.getChatMessageRepository().markConversationRead(conversation);
        presenter.onActivityResume();
        // Drops the CP extras that onPause may have set, so they tag only reports made while this
        // screen is paused.
        ReportManager.getInstance().clearExtraParams();
    }

    @Override
    protected void onPause() {
        // For a group whose body is a CPGroupBody, later reports get in_activities=cp and its
        // activity id, e.g. activity 42 gives activity_id 42; these extras are set before
        // super.onPause and cleared again in onResume.
        if (conversation != null && conversation.getType() == Conversation.ConversationType.GROUP) {
            Group group = ChatServiceLocator.getGroupRepository().findGroup(conversation.getTargetId());
            if (group != null && group.getBody() instanceof CPGroupBody) {
                CPGroupBody cpGroupBody = (CPGroupBody) group.getBody();
                Map<String, String> extraParam = new HashMap<>();
                extraParam.put("in_activities", "cp");
                extraParam.put("activity_id", Integer.toString(cpGroupBody.getActivityId()));

                ReportManager.getInstance().setExtraParams(extraParam);
            }
        }

        super.onPause();
        presenter.onActivityPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onActivityStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same guard as onCreate: without a presenter nothing was registered and no report is due.
        if (presenter == null) {
            return;
        }
        // Unregistering before onActivityDestroy keeps bus events from reaching the presenter
        // while it tears down.
        EventBusUtils.unregister(presenter);
        EventBusUtils.unregister(this);
        presenter.onActivityDestroy();

        SpecialConversationChecker checker = ChatServiceLocator.getSpecialConversationChecker();
        if (checker != null && conversation != null && !TextUtils.isEmpty(conversation.getTargetId())
                && !checker.isActivityNotifier(conversation) && !checker.isGroupNotifier(conversation)
                && !checker.isSpecialConversation(conversation) && (conversation.getType() == Conversation.ConversationType.GROUP
                || conversation.getType() == Conversation.ConversationType.PRIVATE)) {
            ReportManager.ReportBuilder builder = ReportManager
                    .getInstance()
                    .newBuilder()
                    .setEventName("duration")
                    .addParam("event", "chat_view_duration")
                    .addParam("conversation_type", conversation.getType().getName())
                    .addParam("chat_id", conversation.getTargetId());
            String chatType = "";
            if (conversation.getType() == Conversation.ConversationType.PRIVATE) {
                chatType = "single";
            } else {
                Group group = ChatServiceLocator.getGroupRepository().findGroup(conversation.getTargetId());
                if (group != null && !TextUtils.isEmpty(group.getTypeValue())) {
                    chatType = group.getTypeValue() + "_group";
                }
            }
            // Duration is the milliseconds between onCreate and onDestroy, e.g. startTime 10000
            // and a current value of 25000 report 15000.
            builder.addParam("chat_type", chatType)
                    .addParam("duration", SystemClock.elapsedRealtime() - startTime)
                    .send();
        }

    }

    /**
     * Order matters: the fragments need the conversation key in their arguments, the presenter
     * needs the key and the views, and handleIntent runs only after setView has attached this
     * activity.
     */
    private void initViews() {
        initConversation();
        initFragments();
        initPresenter();
        if (presenter == null) {
            return;
        }
        presenter.handleIntent(getIntent());
    }

    @OnClick(R.id.imv_conversation_more)
    public void clickMore(View view) {
        // The presenter decides what the more button opens.
        presenter.openSettings();
    }

    private void initFragments() {
        FragmentManager manager = getSupportFragmentManager();

        Bundle bundle = new Bundle();
        // One Bundle is shared by both fragments; each receives the conversation key under
        // conversation_descriptor.
        bundle.putSerializable("conversation_descriptor", conversation);

        listFragment = new MessageListFragment();
        listFragment.setArguments(bundle);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(android.R.id.list, listFragment);
        // commitAllowingStateLoss lets the commit proceed even if the activity's state has already
        // been saved.
        transaction.commitAllowingStateLoss();

        inputFragment = new MessageInputFragment();
        inputFragment.setArguments(bundle);
        transaction = manager.beginTransaction();
        transaction.add(android.R.id.toggle, inputFragment);
        transaction.commitAllowingStateLoss();

        // Deferred until the input fragment's view exists; skipped if the screen is already
        // finishing or destroyed.
        inputFragment.addRunnableAfterViewCreated(new Runnable() {
            @Override
            public void run() {
                if (!isFinishingOrDestroyed()) {
                    presenter.onViewReady();
                }
            }
        });
    }

    /**
     * The URI's last path segment is upper-cased with Locale.US so the result does not depend on
     * the device locale, and it must match a ConversationType constant name, e.g. private becomes
     * PRIVATE; valueOf throws for any other name. targetId comes from the query string.
     */
    private void initConversation() {
        // init variable
        conversation = ConversationKey.of(
                Conversation.ConversationType.valueOf(
                        getIntent().getData().getLastPathSegment().toUpperCase(Locale.US)
                ),
                getIntent().getData().getQueryParameter("targetId")
        );

        // init more menu
        moreMenu = new ListSelectDialog(this, new String[]{"拍照", "从相册选择"});
        // menuListener is a field initializer, so it already exists when this runs during
        // onCreate.
        moreMenu.setOnItemClickListener(menuListener);
    }

    private void initPresenter() {
        // init presenter
        Conversation.ConversationType type = conversation.getType();
        // CUSTOMER_SERVICE and PRIVATE share the single-chat presenter and the private toolbar;
        // GROUP picks a presenter by the groupType query parameter.
        switch (type) {
            case CUSTOMER_SERVICE:
                presenter = new SingleConversationPresenter(conversation);
                showPrivateUi();
                break;
            case GROUP:
                GroupType groupType = GroupType.fromKey(getIntent().getData().getQueryParameter("groupType"));
                // CP groups get the CP presenter; afterwork types split into AC_AFTERWORK and
                // every other afterwork type; any remaining type gets the plain group presenter.
                if (groupType == GroupType.CP) {
                    presenter = new CpConversationPresenter(conversation);
                } else if (groupType.isAfterwork()) {
                    if (groupType == GroupType.AC_AFTERWORK) {
                        presenter = new AfterworkConversationPresenter(conversation, groupType);
                    } else {
                        presenter = new GroupTitlePresenter(conversation, groupType);
                    }
                } else {
                    presenter = new GroupPresenter(conversation);
                }

                showGroupUi();
                break;
            case PRIVATE:
                presenter = new SingleConversationPresenter(conversation);
                showPrivateUi();
                break;
            // Finishes without setting a presenter; onCreate and onDestroy skip presenter calls
            // when it is null.
            default:
                Toast.makeText(this, "不支持的会话类型", Toast.LENGTH_SHORT).show();
                finish();
                return;
        }
        // The view is attached after construction, so the presenter can use the getters below from
        // then on.
        presenter.setView(this);
    }

    /**
     * The private layout shows the avatar and user name instead of the centered title.
     */
    private void showPrivateUi() {
        txtUserName.setVisibility(View.VISIBLE);
        imvUserAvatar.setVisibility(View.VISIBLE);
        txtCenterTitle.setVisibility(View.GONE);

        imvConversationMore.setImageResource(R.drawable.toolbar_more_selector);
    }

    /**
     * The group layout uses the centered title, the grey back arrow and a banner inflated into
     * flBannerContainer, which getContainer later hands to the presenter.
     */
    private void showGroupUi() {
        txtUserName.setVisibility(View.GONE);
        imvUserAvatar.setVisibility(View.GONE);
        txtCenterTitle.setVisibility(View.VISIBLE);

        imvConversationMore.setImageResource(R.drawable.conversation_group_more);
        backArrow.setImageResource(R.drawable.ic_back_gray);
        LayoutInflater.from(this).inflate(R.layout.cp_conversation_banner, flBannerContainer);
    }

    @OnClick(R.id.back_arrow)
    public void clickBack(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TaggedLogger.getInstance().warn(TAG, "requestCode : " + requestCode);
        // Only successful results are handled; cancelled or failed ones are dropped, including
        // those the presenter started.
        if (resultCode == RESULT_OK) {
            // picked image
            if (requestCode == 4097 || requestCode == 4096) {
                handleImageResult(requestCode, resultCode, data);
            }
            // 拍照
            else if (requestCode == 4098) {
                File file = ImagePicker.getCaptureFile();

                // Nothing is sent if the capture file is missing.
                if (file != null && file.exists()) {
                    ImageMessage imageMessage = ImageMessage.obtain(
                            Uri.fromFile(file),
                            Uri.fromFile(file)
                    );
                    ChatServiceLocator.getChatMessageRepository().sendMessage(MessageFactory.createMessageFromChat(conversation, imageMessage));
                }
            } else {
                presenter.onActivityResult(requestCode, data);
            }
        }
    }

    /**
     * Reads the picked image's width and height from MediaStore, decodes it, saves it to a file
     * and sends that file as an image message in this conversation. Any exception is caught and
     * printed, so a failed pick sends nothing.
     */
    private void handleImageResult(int requestCode, int resultCode, Intent data) {
        int width = 0;
        int height = 0;
        if (resultCode == RESULT_OK) {
            if (requestCode == 4097) {
                Uri originalUri = data.getData();
                try {
                    if (null != originalUri) {
                        Bitmap bitmap;
                        Cursor cursor = MediaStore.Images.Media.query(
                                getContentResolver(),
                                data.getData(),
                                new String[]{MediaStore.Images.Media.WIDTH,
                                        MediaStore.Images.Media.HEIGHT}
                        );

                        // If the query returns no row or fewer than two columns, width and height
                        // stay 0 and the image is decoded at full size.
                        if (cursor != null && cursor.moveToFirst() && cursor.getColumnCount() >= 2) {
                            width = cursor.getInt(0);
                            height = cursor.getInt(1);
                        }

                        // large images are decoded downsampled
                        if (width > 2000 || height > 2000) {
                            TaggedLogger.getInstance().debug( TAG,
                                    "this bitmap is too large!");
                            TaggedLogger.getInstance().debug( TAG, "need compass!");
                            // Either side above 2000 triggers sampling, e.g. 3000x1500 is sampled
                            // while 2000x2000 is decoded in full below.
                            bitmap = BitmapUtils.decodeSampledBitmap(
                                    getContentResolver(),
                                    data.getData()
                            );
                        } else {
                            bitmap = MediaStore.Images.Media
                                    .getBitmap(getContentResolver(), data.getData());
                        }

                        // The bitmap is written to a file because the image message is built from
                        // a file URI; the same URI is passed for both arguments.
                        File file = ImagePicker.saveBitmapToFile(bitmap, this);

                        if (file != null && file.exists()) {
                            ImageMessage imageMessage = ImageMessage.obtain(
                                    Uri.fromFile(file),
                                    Uri.fromFile(file)
                            );
                            ChatServiceLocator.getChatMessageRepository().sendMessage(MessageFactory.createMessageFromChat(conversation, imageMessage));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void setLoading(boolean loading, String errorMessage) {
        // false means loading ended in failure, so the message is toasted and the screen closes;
        // true is ignored.
        if (!loading) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void showMessage(String msg) {
        // Writes to the centered title, which only the group layout shows.
        txtCenterTitle.setText(msg);
    }

    /**
     * These getters expose toolbar views so the presenter can fill the name, subtitle, avatar,
     * icon and banner itself.
     */
    @Override
    public TextView getTitleView() {
        return txtUserName;
    }

    @Override
    public TextView getSubtitleView() {
        return txtSubTitle;
    }

    @Override
    public AsyncImageViewV2 getAsyncImageView() {
        return imvUserAvatar;
    }

    @Override
    public ImageView getImageView() {
        return mIconMenu1;
    }

    @Override
    public ViewGroup getContainer() {
        return flBannerContainer;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The conversation is read from getIntent only during onCreate, so a new intent is handled
        // by closing this instance and starting a fresh one with it.
        finish();
        startActivity(intent);
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    public boolean isActive() {
        // Active means neither finishing nor destroyed.
        return !isFinishingOrDestroyed();
    }

    @Override
    public boolean isFinishingOrDestroyed() {
        return isFinishing() || isDestroyed();
    }

    @Override
    public MessageListFragment getMessageListFragment() {
        return listFragment;
    }

    @Override
    public MessageInputFragment getMessageInputFragment() {
        return inputFragment;
    }

    @Override
    public void showSelectImage() {
        // Called by the presenter; the dialog's choices go to menuListener.
        moreMenu.show();
    }

    private ListSelectDialog.OnItemClickListener menuListener = new ListSelectDialog.OnItemClickListener() {
        @Override
        public void onItemClick(int index, View view) {
            // Indices follow the two entries built in initConversation: 0 calls openCamera, 1
            // calls pickImage, and any other index is ignored.
            switch (index) {
                case 0:
                    openCamera();
                    break;
                case 1:
                    pickImage();
                    break;
                default:
                    break;
            }
        }
    };
}
