/*
 * An input provider that adds an expression panel under the chat input, with four tabs. One tab
 * shows system emoji in a flow view with a circle indicator; two tabs share one
 * BaoziEmojiPageView, each showing a different expression type; the last shows a favorites pager
 * with a page indicator and a seek bar. onAttached must run first: it takes the edit text and
 * fragment manager, then initView inflates the panel in a hidden state. Tab clicks switch which
 * view is visible and rebind the shared PageIndicator. Item callbacks either insert text, simulate
 * backspace presses, send a face message, or open a management screen. show and hide toggle the
 * extend layout and the panel together.
 */
package io.rong.imkit.widget;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.eldavik.im.core.chat.util.MessageFactory;
import com.eldavik.im.core.chat.ChatServiceLocator;

import io.rong.imkit.R;
import io.rong.imkit.fragment.MessageInputFragment;
import io.rong.imkit.model.Emoji;
import io.rong.imkit.model.message.RGFaceContent;
import io.rong.imkit.tools.OnRoogooEmojiClickInterface;
import io.rong.imkit.util.AndroidEmoji;
import io.rong.imkit.util.TypeExpression;
import io.rong.imkit.widget.adapter.EmojiPagerAdapter;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.MyFavFaceProvider;

public class ExpressionViewHolder extends InputProvider
        implements OnRoogooEmojiClickInterface, MyFavFacePagerView.RGFaceListener, EmojiPagerAdapter.OnEmojiItemClickListener {

    /**
     * These are assigned late in initView, after the tab listeners are registered. The listeners
     * read them only when a tab is clicked, so by then they see the assigned views.
     */
    RCCircleFlowIndicator indicator;
    RelativeLayout mTextBtn, mFirstBtn, mSecBtn, mFavBtn;
    RCViewFlow mFlow;
    View mRootView;
    BaoziEmojiPageView mPageView;
    EditText mEdit;
    MyFavFacePagerView mFavPager;
    PageIndicator pageIndicator;
    SeekBar mFaceSeekBar;
    volatile FragmentManager mFragmentManager;

    @Override
    public void onDetached() {

    }

    /**
     * Called only from onAttached, once the input view is available.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getInputView().getContext());
        // The panel is inflated into the input view's extend layout, and its root stays GONE until
        // show() is called.
        View rootView = inflater.inflate(R.layout.rc_wi_ext_pager, getInputView().getExtendLayout());
        mRootView = rootView.findViewById(R.id.ll_expression_extra_root);
        mRootView.setVisibility(View.GONE);
        mFlow = (RCViewFlow) rootView.findViewById(R.id.rc_flow);
        mPageView = (BaoziEmojiPageView) rootView.findViewById(R.id.baozi_pager);
        mFavPager = (MyFavFacePagerView) rootView.findViewById(R.id.fav_pager);
        mFirstBtn = (RelativeLayout) rootView.findViewById(R.id.emoji_icon);
        mSecBtn = (RelativeLayout) rootView.findViewById(R.id.baozi_icon);
        mFavBtn = (RelativeLayout) rootView.findViewById(R.id.fav_icon);


        // The favorites tab is hidden for conversations the checker reports as special.
        if (ChatServiceLocator.getSpecialConversationChecker().isSpecialConversation(getConversationDescriptor())) {
            mFavBtn.setVisibility(View.GONE);
        } else {
            mFavBtn.setVisibility(View.VISIBLE);
        }

        mTextBtn = (RelativeLayout) rootView.findViewById(R.id.text_icon);
        // Initial state: the second tab is selected and the page view shows the first expression
        // type, while the emoji flow is hidden.
        mPageView.setVisibility(View.VISIBLE);
        mSecBtn.setSelected(true);

        mFlow.setVisibility(View.GONE);

        mFavPager.setFaceListener(this);
        mPageView.setOnRoogooEmojiClickInterface(this);


        mPageView.setExpression(TypeExpression.TYPE_BAOZI);

        // Each tab handler sets all four selected flags, so exactly one tab is marked. After
        // changing the adapter it returns to page 0, rebinds the indicator, resets its position
        // and notifies it, so the dot count matches the new adapter.
        mTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPageView.setVisibility(View.VISIBLE);
                mFavPager.setVisibility(View.GONE);
                mFlow.setVisibility(View.GONE);
                mFirstBtn.setSelected(false);
                mSecBtn.setSelected(false);
                mFavBtn.setSelected(false);
                mTextBtn.setSelected(true);
                indicator.setVisibility(View.GONE);
                pageIndicator.setVisibility(View.VISIBLE);
                mFaceSeekBar.setVisibility(View.GONE);
                mPageView.setExpression(TypeExpression.TYPE_TEXT);
                mPageView.resetCurPage();
                pageIndicator.setViewPager(mPageView.getPagerView());
                pageIndicator.resetPositon();
                pageIndicator.notifyDataSetChanged();
            }
        });
        // The emoji tab uses the flow's circle indicator and hides the page indicator, even though
        // it still rebinds that indicator to the page view's pager.
        mFirstBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPageView.setVisibility(View.GONE);
                mFavPager.setVisibility(View.GONE);
                mFlow.setVisibility(View.VISIBLE);
                mFirstBtn.setSelected(true);
                mSecBtn.setSelected(false);
                mFavBtn.setSelected(false);
                mTextBtn.setSelected(false);
                pageIndicator.setViewPager(mPageView.getPagerView());
                indicator.setVisibility(View.VISIBLE);
                pageIndicator.setVisibility(View.GONE);
                mFaceSeekBar.setVisibility(View.GONE);
            }
        });
        mSecBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPageView.setVisibility(View.VISIBLE);
                mFavPager.setVisibility(View.GONE);
                mFlow.setVisibility(View.GONE);
                mFirstBtn.setSelected(false);
                mSecBtn.setSelected(true);
                mTextBtn.setSelected(false);
                mFavBtn.setSelected(false);
                indicator.setVisibility(View.GONE);
                pageIndicator.setVisibility(View.VISIBLE);
                mFaceSeekBar.setVisibility(View.GONE);
                mPageView.setExpression(TypeExpression.TYPE_BAOZI);
                mPageView.resetCurPage();
                pageIndicator.setViewPager(mPageView.getPagerView());
                pageIndicator.resetPositon();
                pageIndicator.notifyDataSetChanged();
            }
        });
        // The favorites pager is given the page indicator and seek bar before the indicator is
        // rebound to the favorites pager.
        mFavBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFavPager.setVisibility(View.VISIBLE);
                mPageView.setVisibility(View.GONE);
                mFlow.setVisibility(View.GONE);
                mFirstBtn.setSelected(false);
                mSecBtn.setSelected(false);
                mTextBtn.setSelected(false);
                mFavBtn.setSelected(true);
                indicator.setVisibility(View.GONE);
                mFavPager.setIndicator(pageIndicator);
                mFavPager.setSeekBar(mFaceSeekBar);
                mFavPager.resetCurPage();
                pageIndicator.setViewPager(mFavPager.getPagerView());
                pageIndicator.resetPositon();
                pageIndicator.notifyDataSetChanged();
            }
        });


        indicator = (RCCircleFlowIndicator) rootView.findViewById(R.id.rc_indicator);
        pageIndicator = (PageIndicator) rootView.findViewById(R.id.pager_indicator);
        mFaceSeekBar = (SeekBar) rootView.findViewById(R.id.face_seek_bar);

        // The flow drives the circle indicator as its pages change.
        mFlow.setFlowIndicator(indicator);

        pageIndicator.setViewPager(mPageView.getPagerView());
        pageIndicator.setVisibility(View.VISIBLE);

        // Taps on this adapter's items come back through onItemClick(AdapterView, View, int, long)
        // below.
        EmojiPagerAdapter adapter = new EmojiPagerAdapter(getCurrentFragment().getContext(), getInputView().getExtendLayout(),
                AndroidEmoji.getEmojiList(), getCurrentFragment().getActivity().getSupportFragmentManager());
        adapter.setEmojiItemClickListener(this);
        mFlow.setAdapter(adapter);
        // Hidden at start because the emoji tab is not selected at first.
        indicator.setVisibility(View.GONE);
        if (mEdit != null) {
            mEdit.requestFocus();
        }
    }

    @Override
    public void onAttached(MessageInputFragment fragment, InputView inputView) {
        super.onAttached(fragment, inputView);

        // mEdit is null when the input view has no text provider. Every insert and delete callback
        // then does nothing.
        mEdit = inputView.getTextInputProvider() != null ? inputView.getTextInputProvider().getEditText() : null;
        mFragmentManager = fragment.getActivity().getSupportFragmentManager();

        initView();
    }

    private boolean isShown;

    /**
     * The extend layout and the panel are shown together; hide reverses both and clears the flag.
     */
    public void show() {
        getInputView().getExtendLayout().setVisibility(View.VISIBLE);
        mRootView.setVisibility(View.VISIBLE);
        isShown = true;
    }

    public void hide() {
        getInputView().getExtendLayout().setVisibility(View.GONE);
        mRootView.setVisibility(View.GONE);
        isShown = false;
    }

    public boolean isShown() {
        return isShown;
    }

    @Override
    public void onFaceClick(MyFavFaceProvider.FaceModel model) {
        if (model != null) {
            // An id of -1 marks an entry that opens a management screen through an implicit intent
            // action, instead of sending anything. Any other model is sent to the current
            // conversation as a face message built from its id and type.
            if (model.id == -1) {
                Intent intent = new Intent();
                intent.setAction("com.eldavik.im.facemanage");
                getCurrentFragment().getContext().startActivity(intent);
            } else {
                ChatServiceLocator.getChatMessageRepository().sendMessage(
                        MessageFactory.createMessageFromChat(getConversationDescriptor(), new RGFaceContent(model.id, model.type))
                );
            }
        }
    }

    @Override
    public void onItemClick(String value, TypeExpression type) {//点击时会回调该方法
        if (mEdit != null) {
            // Example: for the first type, value "ab" inserts "[ab]" at the selection start; any
            // other type inserts the value with a leading space.
            String text = (type == TypeExpression.TYPE_BAOZI) ? "[" + value +"]" : " " + value;
            mEdit.getText().insert(mEdit.getSelectionStart(), text);
        }
    }

    @Override
    public void onDeleteItem() {//点击"删除"的回调
        if (mEdit == null) {
            return;
        }
        // The key events go straight to the edit text's handlers, so deletion behaves like a
        // normal backspace.
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
        int startSelection = mEdit.getSelectionStart();
        // This removes a whole bracketed token of exactly four characters. Example: in "hi[ab]"
        // with the cursor at 6, the char at 2 is '[' and the char at 5 is ']', so four backspaces
        // remove "[ab]". Any other case deletes one character.
        if (mEdit.getText() != null && startSelection >= 4 && mEdit.getText().charAt(startSelection - 4) == '['
                && mEdit.getText().charAt(startSelection - 1) == ']') {
            for (int i = 0; i < 4; i ++) {
                mEdit.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
                mEdit.onKeyUp(KeyEvent.KEYCODE_DEL, keyEventUp);
            }
        } else {
            mEdit.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
            mEdit.onKeyUp(KeyEvent.KEYCODE_DEL, keyEventUp);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mEdit != null) {
            // The emoji code point is turned into one char, or two chars as a surrogate pair above
            // U+FFFF, and each char is inserted at the current selection start.
            if (view.getTag() != null && view.getTag() instanceof Emoji) {
                int emoji = ((Emoji) view.getTag()).getCode();
                for (char q : Character.toChars(emoji)) {
                    mEdit.getText().insert(mEdit.getSelectionStart(), Character.toString(q));
                }
            } else if (view.getTag().equals(-1)) {
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
                mEdit.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
                mEdit.onKeyUp(KeyEvent.KEYCODE_DEL, keyEventUp);
            } else if (view.getTag().equals(0)) {

            }
        }
    }

}
