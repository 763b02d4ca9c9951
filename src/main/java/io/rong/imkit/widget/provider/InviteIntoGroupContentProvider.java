/*
 * Shows a group invitation card with the inviter's avatar and name, the group's icon and name, and
 * either agree/refuse buttons or a refused/agreed label. Which of these is shown comes from an
 * operation record kept per message in the chat message-operation store. Refuse writes a Refused
 * record at once; agree first calls the accept-invitation API and writes Agreed only when that
 * call completes, with a loading indicator around it when the context is a BaseActivity. Tapping
 * the group area opens an invitation dialog when the context is an Activity.
 */
package io.rong.imkit.widget.provider;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.error.ApiException;
import com.eldavik.im.core.api.model.ApiResponse;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.model.Operation;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.util.ImageUtils;
import com.eldavik.im.function.chat.InviteIntoGroupDialog;

import io.reactivex.observers.DisposableObserver;
import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.model.message.InviteIntoGroupContent;
import io.rong.imlib.model.Message;

@ProviderTag(centerInHorizontal = true, messageContent = InviteIntoGroupContent.class)
public class InviteIntoGroupContentProvider extends IContainerItemProvider.MessageProvider<InviteIntoGroupContent> {

    /**
     * Fields are looked up once in init; update rebinds them and replaces all click listeners on
     * every bind, so a recycled view acts on its current message.
     */
    public class InviteIntoGroupViewHolder {
        AsyncImageViewV2 inviterHeadImg;
        TextView inviterNameView;

        AsyncImageViewV2 groupIconView;
        TextView groupNameView;

        View groupContainer;

        TextView refuseView;
        TextView agreeView;

        TextView refusedView;
        TextView agreedView;

        public void init(View view) {
            inviterHeadImg = (AsyncImageViewV2) view.findViewById(R.id.img_inviter_head);
            inviterNameView = (TextView) view.findViewById(R.id.tv_inviter_name);

            groupIconView = (AsyncImageViewV2) view.findViewById(R.id.img_group_icon);
            groupNameView = (TextView) view.findViewById(R.id.tv_group_name);

            refuseView = (TextView) view.findViewById(R.id.tv_refuse);
            agreeView = (TextView) view.findViewById(R.id.tv_agree);

            refusedView = (TextView) view.findViewById(R.id.tv_refused);
            agreedView = (TextView) view.findViewById(R.id.tv_agreed);

            groupContainer = view.findViewById(R.id.container_group_info);
        }

        public void update(final Context context, final InviteIntoGroupContent messageContent, final UIMessage message) {
            InviteIntoGroupContent.GroupContent groupContent = messageContent.group;
            final InviteIntoGroupContent.InviterContent inviterContent = messageContent.inviter;

            // A null inviter passes an empty URL through the resizer and shows an empty name.
            String inviterHeadImgUrl = inviterContent != null ? inviterContent.avatar_url : "";
            inviterHeadImg.setImageUrl(ImageUtils.buildResizedImageUrl(inviterHeadImgUrl));
            inviterNameView.setText(inviterContent != null && inviterContent.nick_name != null ? inviterContent.nick_name : "");

            String groupIcon = groupContent != null ? groupContent.icon : "";
            // A null group sets an empty URL directly, without going through the resizer.
            groupIconView.setImageUrl(groupContent != null ? ImageUtils.buildResizedImageUrl(groupIcon) : "");
            groupNameView.setText(groupContent != null && groupContent.name != null ? groupContent.name : "");

            Operation operation = ChatServiceLocator.getMessageOperationStore().getOperation(message);
            final Operation.GroupInviteState state;
            // No record, or a record written for a different action, counts as not yet answered,
            // so both buttons are shown.
            if (operation == null || Operation.OperationAction.fromName(operation.getAction()) != Operation.OperationAction.InviteIntoGroup) {
                state = Operation.GroupInviteState.Operatable;
            }
            else {
                state = Operation.GroupInviteState.fromValue(operation.getValue());
            }
            // Operatable shows both buttons; Refused and Agreed each show only their own label.
            refuseView.setVisibility(state == Operation.GroupInviteState.Operatable ? View.VISIBLE : View.GONE);
            agreeView.setVisibility(state == Operation.GroupInviteState.Operatable ? View.VISIBLE : View.GONE);

            refusedView.setVisibility(state == Operation.GroupInviteState.Refused ? View.VISIBLE : View.GONE);
            agreedView.setVisibility(state == Operation.GroupInviteState.Agreed ? View.VISIBLE : View.GONE);

            refuseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatServiceLocator.getMessageOperationStore().saveOperation(message, new Operation(Operation.OperationAction.InviteIntoGroup.getName(), Operation.GroupInviteState.Refused.getValue()));
                }
            });
            agreeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Agreeing needs a non-empty inviter id and a group object; otherwise the tap
                    // is ignored. The group's id itself is not checked.
                    if (inviterContent != null && !TextUtils.isEmpty(inviterContent.id) && messageContent.group != null) {
                        agreeIntoGroup(context, message, inviterContent.id, messageContent.group.id);
                    }
                }
            });
            groupContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is only shown for an Activity context; other contexts ignore the
                    // tap.
                    if (context instanceof Activity) {
                        new InviteIntoGroupDialog(context, message).show();
                    }
                }
            });
        }

        /**
         * For contexts other than BaseActivity both loading helpers do nothing.
         */
        private void showLoading(Context context) {
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).showLoading(true);
            }
        }

        private void hideLoading(Context context) {
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).showLoading(false);
            }
        }

        private void agreeIntoGroup(final Context context, final Message message, String inviterId, String groupId) {
            showLoading(context);
            // The response body is ignored; the outcome comes only from onError or onComplete.
            ApiServiceLocator.getService().acceptGroupInvitation(groupId, inviterId).subscribe(new DisposableObserver<ApiResponse>() {
                @Override
                public void onNext(ApiResponse value) {}

                @Override
                public void onError(Throwable e) {
                    hideLoading(context);
                    // A non-empty server message from an ApiException is shown and returns early,
                    // so only one toast appears; every other error shows the generic network-error
                    // text.
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;
                        if (apiException.getResponse() != null && !TextUtils.isEmpty(apiException.getResponse().msg)) {
                            Toast.makeText(context, apiException.getResponse().msg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete() {
                    hideLoading(context);
                    // Agreed is only recorded after success, so on error no record is written and
                    // the buttons stay available.
                    ChatServiceLocator.getMessageOperationStore().saveOperation(message, new Operation(Operation.OperationAction.InviteIntoGroup.getName(), Operation.GroupInviteState.Agreed.getValue()));
                }
            });
        }
    }

    @Override
    public View newView(Context context, ViewGroup parent) {
        // Inflating against the parent without attaching keeps the layout params of the root view.
        View view = LayoutInflater.from(context).inflate(R.layout.rg_invite_into_group, parent, false);

        InviteIntoGroupViewHolder holder = new InviteIntoGroupViewHolder();
        view.setTag(holder);
        holder.init(view);

        return view;
    }

    @Override
    public void bindView(View v, int position, InviteIntoGroupContent data, UIMessage message) {
        InviteIntoGroupViewHolder holder = (InviteIntoGroupViewHolder) v.getTag();
        holder.update(v.getContext(), data, message);
    }

    @Override
    public Spannable getContentSummary(InviteIntoGroupContent data) {
        // The preview needs both an inviter and a group; missing names become empty strings inside
        // the formatted text, and a missing object gives an empty preview.
        if (data != null && data.inviter != null && data.group != null) {
            return new SpannableString(String.format("%s邀请你加入群聊%s",
                    data.inviter.nick_name != null ? data.inviter.nick_name : "",
                    data.group.name != null ? data.group.name : ""
            ));
        }
        return new SpannableString("");
    }

    @Override
    public void onItemClick(View view, int position, InviteIntoGroupContent data, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, InviteIntoGroupContent data, UIMessage message) {

    }
}
