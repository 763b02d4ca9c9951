/*
 * Lists the user's saved emoticons in a grid and lets them be picked and deleted. The FaceManager
 * comes from startupComponent; the activity registers as its listener, takes the cached list and
 * asks for a refresh, and new lists arrive through onEmoticonsChanged. The toolbar save button
 * toggles edit mode, which shows a badge on each cell and the delete button. Taps then toggle
 * cells in selectedEmoticons, and the delete button sends their ids to the manager. The adapter
 * reads editing and selectedEmoticons on every bind, so each state change is followed by
 * notifyDataSetChanged.
 */
package com.eldavik.im.function.face;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavik.im.R;
import com.eldavik.im.core.api.model.MyEmoticonsModel;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.manager.FaceManager;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;

import io.rong.imkit.widget.FaceView;
import io.rong.imkit.widget.provider.MyFavFaceProvider;

import java.util.ArrayList;
import java.util.List;

public class FaceManageActivity extends BaseActivity implements View.OnClickListener, FaceManager.EmoticonsListener {
    private View cancelView;
    private TextView saveView;
    private TextView addFaceView;

    /**
     * While true, cells show selection badges, item taps toggle selection and the empty tip stays
     * hidden.
     */
    private boolean editing = false;

    private View deleteButton;
    /**
     * Blocks a second delete request while one is pending; both callbacks reset it.
     */
    private boolean deleting = false;
    private TextView deleteText;

    /**
     * Tested with contains and remove, so it relies on Emoticon equality. Cleared on leaving edit
     * mode and after a successful delete.
     */
    private List<MyEmoticonsModel.Emoticon> selectedEmoticons = new ArrayList<MyEmoticonsModel.Emoticon>();

    private GridView gridView;
    private View dividerLine;
    private View emptyTip;

    private FaceManager manager;

    /**
     * Latest list from the manager, replaced wholesale on change; may be null, which getCount
     * treats as empty.
     */
    private List<MyEmoticonsModel.Emoticon> emoticons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_manage);

        cancelView = findViewById(R.id.toolbar_cancel);
        saveView = (TextView) findViewById(R.id.toolbar_save);
        addFaceView = (TextView) findViewById(R.id.add_face);

        deleteButton = findViewById(R.id.delete_button);
        deleteText = (TextView) findViewById(R.id.delete_tv);
        deleteButton.setOnClickListener(this);

        cancelView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        addFaceView.setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.grid_view);
        // The adapter field is set before onCreate runs, and it copes with emoticons still being
        // null.
        gridView.setAdapter(adapter);

        dividerLine = findViewById(R.id.line);
        emptyTip = findViewById(R.id.empty_tip);

        manager = (FaceManager) startupComponent.getManager(0);
        // Registered before the fetch below so the refreshed list reaches onEmoticonsChanged;
        // removed again in onDestroy.
        manager.addListener(this);
        emoticons = manager.getEmoticons();

        if (emoticons != null && emoticons.size() > 0) {
            emptyTip.setVisibility(View.GONE);
        } else {
            emptyTip.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();

        // No callback is passed; this page updates only through onEmoticonsChanged.
        manager.fetchMyEmoticons(null);
    }

    @Override
    public void onEmoticonsChanged(List<MyEmoticonsModel.Emoticon> faces) {
        emoticons = faces;

        adapter.notifyDataSetChanged();

        // In edit mode the tip stays hidden even for an empty list, which matches enterEditMode.
        if (editing) {
            emptyTip.setVisibility(View.GONE);
        } else {
            if (emoticons != null && emoticons.size() > 0) {
                emptyTip.setVisibility(View.GONE);
            } else {
                emptyTip.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        manager.removeListener(this);
    }

    private void enterEditMode() {
        // The save button doubles as the mode toggle; its label switches between the two modes.
        saveView.setText("完成");
        cancelView.setVisibility(View.INVISIBLE);
        addFaceView.setVisibility(View.GONE);
        editing = true;

        // Disabled until itemClickListener records a first selection.
        deleteButton.setEnabled(false);
        deleteButton.setVisibility(View.VISIBLE);

        // Rebinding makes every visible cell show its badge.
        adapter.notifyDataSetChanged();

        dividerLine.setVisibility(View.GONE);
        emptyTip.setVisibility(View.GONE);
    }

    private void exitEditMode() {
        saveView.setText("整理");
        cancelView.setVisibility(View.VISIBLE);
        addFaceView.setVisibility(View.VISIBLE);
        editing = false;

        deleteButton.setVisibility(View.GONE);
        deleteText.setText("删除");
        // Selection does not survive leaving edit mode; it is cleared before the rebind that hides
        // the badges.
        selectedEmoticons.clear();

        adapter.notifyDataSetChanged();

        dividerLine.setVisibility(View.VISIBLE);

        if (emoticons != null && emoticons.size() > 0) {
            emptyTip.setVisibility(View.GONE);
        } else {
            emptyTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_cancel:
                finish();
                break;
            case R.id.toolbar_save:
                if (editing) {
                    exitEditMode();
                } else {
                    enterEditMode();
                }
                break;
            case R.id.add_face:
                Intent intent = new Intent(this, FacePackageListActivity.class);
                startActivity(intent);
                break;
            case R.id.delete_button:
                onStatusBarChanged(true);

                // While a delete is pending, a further tap only calls onStatusBarChanged.
                if (!deleting) {
                    deleting = true;

                    // Ids are sent as strings: selected ids 12 and 40 give ["12", "40"].
                    ArrayList<String> emoticonIds = new ArrayList<String>(selectedEmoticons.size());

                    for (int i = 0; i < selectedEmoticons.size(); i++) {
                        emoticonIds.add(String.valueOf(selectedEmoticons.get(i).id));
                    }

                    manager.deleteEmoticons(emoticonIds, new ResultCallback<CommonResponseModel>() {
                        @Override
                        public void onSuccess(CommonResponseModel result) {
                            // The grid is not edited here; it changes only when the manager
                            // reports a new list through onEmoticonsChanged.
                            deleting = false;
                            selectedEmoticons.clear();
                            deleteButton.setEnabled(false);
                            deleteText.setText("删除");

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onStatusBarChanged(false);

                                    Toast.makeText(FaceManageActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onFailure(CommonResponseModel responseModel, Throwable error) {
                            // On failure the selection and the delete label are kept, so the same
                            // items can be sent again.
                            deleting = false;

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onStatusBarChanged(false);

                                    Toast.makeText(FaceManageActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
                break;
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Outside edit mode, taps on cells do nothing here.
            if (editing) {
                // getView stores the holder on the face view, which is the view this listener
                // receives.
                FaceManageHolder holder = (FaceManageHolder) view.getTag();

                MyEmoticonsModel.Emoticon model = holder.emoticon;

                if (selectedEmoticons.contains(model)) {
                    selectedEmoticons.remove(model);

                    // The badge is flipped in place instead of through a full rebind.
                    holder.statusView.setSelected(false);
                } else {
                    selectedEmoticons.add(model);

                    holder.statusView.setSelected(true);
                }

                if (selectedEmoticons.size() > 0) {
                    deleteButton.setEnabled(true);
                    // With three items selected, the label shows the count 3 in full-width
                    // brackets.
                    deleteText.setText("删除（" + selectedEmoticons.size() + "）");
                } else {
                    deleteButton.setEnabled(false);
                    deleteText.setText("删除");
                }
            }
        }
    };

    /**
     * Per-cell views plus the emoticon currently bound, so the shared listener can tell which item
     * a recycled cell shows.
     */
    class FaceManageHolder {
        public FaceView faceView;
        public ImageView statusView;
        public MyEmoticonsModel.Emoticon emoticon;
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return emoticons == null ? 0 : emoticons.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FaceManageHolder holder;

            // The holder goes on the row for recycling and on the face view for itemClickListener.
            if (convertView == null) {
                convertView = LayoutInflater.from(FaceManageActivity.this).inflate(R.layout.face_item, null);
                holder = new FaceManageHolder();

                holder.faceView = (FaceView) convertView.findViewById(R.id.face_view);
                holder.statusView = (ImageView) convertView.findViewById(R.id.status);

                convertView.setTag(holder);
                holder.faceView.setTag(holder);

                holder.faceView.setOnClickListener(itemClickListener);
            } else {
                holder = (FaceManageHolder) convertView.getTag();
            }

            MyEmoticonsModel.Emoticon model = emoticons.get(position);
            // Rebound on every call so a recycled cell points to its new position's emoticon.
            holder.emoticon = model;

            MyFavFaceProvider.FaceModel faceModel = new MyFavFaceProvider.FaceModel();
            faceModel.id = model.id;
            faceModel.type = model.t;
            holder.faceView.setFaceModel(faceModel);

            // Options are built per bind: a placeholder while loading, with memory and disk
            // caching.
            DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.face_loading_bg)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();

            ImageLoader.getInstance().displayImage(EmoticonUrls.getEmoticonUrl(model), holder.faceView, imageOptions, null);

            // Badge state is restored from selectedEmoticons, because a recycled cell may carry
            // another item's state.
            if (editing) {
                holder.statusView.setVisibility(View.VISIBLE);

                if (selectedEmoticons.contains(model)) {
                    holder.statusView.setSelected(true);
                } else {
                    holder.statusView.setSelected(false);
                }
            } else {
                holder.statusView.setVisibility(View.GONE);
            }

            return convertView;
        }
    };
}
