/*
 * A dialog that makes the current user choose a new nickname; back presses and outside taps do not
 * close it. Confirm ignores empty input and rejects a name equal to the current one with a toast.
 * Otherwise it sets the name on the current user model, calls save, and passes it to
 * UserManager.updateUserInfo with no callback. It then dismisses and clears the name-change
 * punishment. If PunishManager then reports no punishment, it posts ExamState.NeedDoNewTest on the
 * default EventBus.
 */
package com.eldavik.im.publics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.MyInfoModel;
import com.eldavik.im.core.component.security.user.PunishManager;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.UserModifyInfo;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.core.util.ImageUtils;
import com.eldavik.im.function.examination.model.ExamState;

public class ModifyNameDialog extends Dialog {

    private Context context;
    private TextView confirmButton;
    private EditText nameInput;
    private RoundedImageView avatarView;
    private TextView titleView;

    public ModifyNameDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before content is set, which is why setupWindow comes
        // before setContentView.
        setupWindow();
        setContentView(R.layout.punish_dialog_modifyname_ly);

        nameInput = (EditText) findViewById(R.id.punish_info_et_signature);
        avatarView = (RoundedImageView) findViewById(R.id.punish_dialog_avatar);
        confirmButton = (TextView) findViewById(R.id.punish_btn_enter);
        titleView = (TextView) findViewById(R.id.modify_name_title);
        // The title comes from ResourceManager.getCopy, given the bundled punish_content_title
        // string, the key "punishment.nick_name.guide" and no format arguments.
        titleView.setText(ResourceManager.getInstance(
                getContext()).getCopy(R.string.punish_content_title,
                "punishment.nick_name.guide", new Object[0]));

        ImageLoader.getInstance().displayImage(ImageUtils.buildResizedImageUrl(UserManager.getInstance().getToken()), avatarView);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyInfoModel myInfo = UserManager.getInstance().getCurrentUser();
                // Empty input returns at once and leaves the dialog open.
                if (nameInput.getText().toString().isEmpty()) return;
                // A name equal to the current one shows a toast and keeps the dialog open.
                if (myInfo.getNickName().equals(nameInput.getText().toString())) {
                    Toast.makeText(context, "不可以用相同的名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                myInfo.setNickName(nameInput.getText().toString());
                myInfo.save();
                UserManager.getInstance().updateUserInfo(UserModifyInfo.from(myInfo), null);
                dismiss();
                PunishManager.getInstance().setNameChangePunished(false);
                // This is checked after the name flag is cleared, so the event is posted only when
                // isPunished is false at that point.
                if(!PunishManager.getInstance().isPunished()){
                    org.greenrobot.eventbus.EventBus.getDefault().post(ExamState.NeedDoNewTest);
                }
            }
        });
    }

    private void setupWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Flags -1 with this mask turn on only dim-behind and leave other flags unchanged.
        getWindow().setFlags(-1, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(false);
    }

    /**
     * The empty body swallows back presses; together with setCanceledOnTouchOutside(false),
     * confirm is the only way this dialog closes itself.
     */
    @Override
    public void onBackPressed() {
    }
}
