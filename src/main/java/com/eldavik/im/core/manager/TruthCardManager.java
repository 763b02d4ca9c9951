/*
 * Tracks card invites in a chat and stores each one in Realm as a RealmTopicCard row keyed by
 * invite message id, holding status, receiver, accept id and last operation time. It also opens
 * the card dialog, guide and share screens. Each write copies the row into a CardSnapshot, closes
 * Realm, then calls notifyCardChanged, which posts a CardTimeOutEvent on the RongContext event
 * bus. queryCardStatus schedules a main-thread timeout for a status-0 invite; when it fires and
 * the row is still 0, updateStatus sets 3. checkCoolDown reads the same rows to decide whether a
 * new invite may be sent.
 */
package com.eldavik.im.core.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.eldavik.im.R;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ChatView;
import com.eldavik.im.core.chat.ConversationKey;
import com.eldavik.im.core.chat.card.CardInviteInfo;
import com.eldavik.im.core.chat.card.ChatCardCallbacks;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.util.DatabaseUtils;
import com.eldavik.im.core.util.StringUtils;
import com.eldavik.im.base.callback.Callback2;
import com.eldavik.im.base.util.ThreadUtils;
import com.eldavik.im.core.ServiceComponent;
import com.eldavik.im.db.RealmTopicCard;
import com.eldavik.im.function.card.CardGuideActivity;
import com.eldavik.im.function.card.CardSelectDialog;
import com.eldavik.im.function.card.ShareCardActivity;
import com.eldavik.im.publics.dialog.CommonDialog;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.model.message.CardInviteContent;
import io.rong.imlib.model.Message;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 卡牌管理
 */
public class TruthCardManager extends ServiceComponent<ChatView> implements ChatCardCallbacks {

	private Handler handler;
	/**
	 * Keyed by invite message id, with at most one task per invite because scheduleTimeout skips
	 * an id already present; tasks run on the main handler.
	 */
	private Map<String, CardTimeoutTask> pendingTimeoutTasks;

	public TruthCardManager(@NonNull ChatView owner) {
		super(owner);
		handler = ThreadUtils.getMainHandler();
		pendingTimeoutTasks = new Hashtable<>();
	}

	/**
	 * Set while a selection dialog is showing and reset to null by its dismiss listener.
	 */
	private CardSelectDialog cardDialog;

	@Override
	public void showCardDialog(Context context, ChatCardCallbacks.CardDialogListener listener, final UIMessage message) {
		if (message == null || message.getUserInfo() == null) {
			TaggedLogger.getInstance().error("TruthCardManager", "message == null : " + (message == null));
			return;
		}
		// Bag ids are passed only when the content is a CardInviteContent, otherwise null.
		cardDialog = CardSelectDialog.showCardDialog(context,
				message.getContent() instanceof CardInviteContent ? ((CardInviteContent)message.getContent()).getBagIds() : null,
				message.getUId(), message.getUserInfo().getUserId(), listener);
		cardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				cardDialog = null;
			}
		});
	}

	@Override
	public void queryCardStatus(final String msgUid, final ChatCardCallbacks.CardSearchCallback cardSearchCallback) {
		TaggedLogger.getInstance().info("TruthCardManager", "searchCardStatusByInvite:" + msgUid);
		if (msgUid == null) {
			TaggedLogger.getInstance().error("TruthCardManager", "insertCard:msgUid");
			return;
		}
		// Reads without a transaction; the callback runs synchronously before the instance is
		// closed.
		Realm dbQuery = Realm.getDefaultInstance();
		RealmTopicCard realmTopicCard = dbQuery.where(RealmTopicCard.class).equalTo("inviteMessageId", msgUid).findFirst();
		if (realmTopicCard == null) {
			// A missing row is reported as status 3, and no timeout is scheduled.
			cardSearchCallback.onSearchResult(3, msgUid);
		} else {
			if (realmTopicCard.getStatus() == 0) {
				// Example: a last operation 30000 ms ago leaves 120000 − 30000 = 90000 ms, so the
				// timeout fires 90 s later. A time of 0 would give a huge negative long whose int
				// cast can wrap to a positive value, so 0 is excluded explicitly below.
				int remainTime = (int) (120000L - (System.currentTimeMillis() - realmTopicCard.getLastOperationTime()));
				if (remainTime > 0 && realmTopicCard.getLastOperationTime() != 0) {
					long timeout = remainTime;
					scheduleTimeout(msgUid, timeout);
				}
			}
			cardSearchCallback.onSearchResult(realmTopicCard.getStatus(), msgUid);
		}
		dbQuery.close();
	}

	@Override
	public void updateStatus(final String msgUid, final int status) {
		TaggedLogger.getInstance().info("TruthCardManager", "updateStatus:" + msgUid + ",status:" + status);
		if (msgUid == null || msgUid.isEmpty()) {
			TaggedLogger.getInstance().error("TruthCardManager", "insertCard:msgUid");
			return;
		}

		Realm mRealm = Realm.getDefaultInstance();
		// The transaction is opened before the lookup so that creating a missing row and changing
		// it are one write.
		mRealm.beginTransaction();
		RealmTopicCard realmTopicCard = mRealm.where(RealmTopicCard.class).equalTo("inviteMessageId", msgUid).findFirst();
		if (realmTopicCard == null) {
			TaggedLogger.getInstance().info("TruthCardManager", "updateStatus with cardinfo :searchResult == null");
			realmTopicCard = new RealmTopicCard();
			realmTopicCard.setInviteMessageId(msgUid);
			realmTopicCard = mRealm.copyToRealmOrUpdate(realmTopicCard);
		}
		// Once a row holds 1, 2 or 4 its status is fixed here, though the time below can still be
		// stamped.
		if (realmTopicCard.getStatus() != 2 &&
				realmTopicCard.getStatus() != 1 &&
				realmTopicCard.getStatus() != 4) {
			realmTopicCard.setStatus(status);
		}
		// Only incoming status 3 or 2 stamps the time that queryCardStatus and checkCoolDown
		// measure from.
		if (status == 3 || status == 2) {
			realmTopicCard.setLastOperationTime(System.currentTimeMillis());
		}
		// The snapshot is taken while Realm is open, since a managed row cannot be read once its
		// instance is closed.
		CardSnapshot snapshot = new CardSnapshot(realmTopicCard);
		DatabaseUtils.closeRealm(mRealm);
		mRealm.close();
		notifyCardChanged(snapshot);
	}

	private void notifyCardChanged(CardSnapshot cardSnapshot) {
		// The status != 0 test is already implied by the equality tests. Reaching 1, 2 or 4
		// cancels the pending timeout, and the event is posted for every status, including 0 and
		// 3.
		if (cardSnapshot.status != 0
				&& (cardSnapshot.status == 2
				|| cardSnapshot.status == 1
				|| cardSnapshot.status == 4)) {
			cancelPendingTimeout(cardSnapshot.inviteMessageId);
		}
		ChatCardCallbacks.CardTimeOutEvent timeOutEvent = new ChatCardCallbacks.CardTimeOutEvent();
		timeOutEvent.inviteMessageId = cardSnapshot.inviteMessageId;
		timeOutEvent.status = cardSnapshot.status;
		timeOutEvent.receiverUserId = cardSnapshot.receiverUserId;
		// Posted on RongContext's bus, not EventBus.getDefault(), so subscribers must register
		// there.
		RongContext.getInstance().getEventBus().post(timeOutEvent);
	}

	private void cancelPendingTimeout(String msgUid) {
		if (pendingTimeoutTasks.containsKey(msgUid)) {
			CardTimeoutTask task = pendingTimeoutTasks.remove(msgUid);
			// removeCallbacks only stops a task that has not yet started; a task that is running
			// has already removed itself from the map.
			handler.removeCallbacks(task);
		}
	}

	@Override
	public void updateReceiverId(final String msgUid, int status, final String receiverId) {
		if (msgUid == null) {
			TaggedLogger.getInstance().error("TruthCardManager", "insertCard:msgUid");
		} else {
			TaggedLogger.getInstance().info("TruthCardManager", "updateReceiverId:" + receiverId);
			Realm mRealm = Realm.getDefaultInstance();
			// The lookup runs outside a transaction, and one is opened only when there is a row to
			// modify.
			RealmTopicCard realmTopicCard = mRealm.where(RealmTopicCard.class).equalTo("inviteMessageId", msgUid).findFirst();
			if (realmTopicCard != null) {
				mRealm.beginTransaction();
				if (realmTopicCard.getStatus() != 2 &&
						realmTopicCard.getStatus() != 1 &&
						realmTopicCard.getStatus() != 4) {
					realmTopicCard.setStatus(status);
				}
				realmTopicCard.setReceiverUserId(receiverId);
				if (status == 3 || status == 2) {
					realmTopicCard.setLastOperationTime(System.currentTimeMillis());
				}
				CardSnapshot snapshot = new CardSnapshot(realmTopicCard);
				DatabaseUtils.closeRealm(mRealm);
				mRealm.close();
				notifyCardChanged(snapshot);
			} else {
				mRealm.close();
				// With no row, insertCard creates one, setting the given status unconditionally
				// and stamping the time.
				insertCard(msgUid, status, receiverId);
			}
		}
	}

	public void scheduleTimeout(String msgUid, long timeout) {
		// Ignores empty ids, negative delays and ids that already have a task, so repeated status
		// queries for one invite do not stack timeouts.
		if (!StringUtils.isEmpty(msgUid) && 0 <= timeout && !pendingTimeoutTasks.containsKey(msgUid)) {
			CardTimeoutTask timeoutTask = new CardTimeoutTask(msgUid);
			pendingTimeoutTasks.put(msgUid, timeoutTask);
			handler.postDelayed(timeoutTask, timeout);
		}
	}

	@Override
	public void showConfirmDialog(Context context, String message) {
		CommonDialog commonDialog = new CommonDialog(context);
		commonDialog.setMessage(message);
		commonDialog.setCancelText(context.getString(R.string.confirm));
		commonDialog.show();
	}

	@Override
	public void startCardGuide(int x, int y, Context context) {
		// The guide is marked as shown before it opens, so shouldShowCardGuide returns false from
		// now on even if the screen closes early.
		PreferenceHelper.getDefault().putBoolean("sp_key_card_guide", true);
		Intent intent = new Intent();
		intent.setClass(context, CardGuideActivity.class);
		intent.putExtra("intent_key_x", x);
		intent.putExtra("intent_key_y", y);
		context.startActivity(intent);
	}

	@Override
	public void reportCardRefused() {
		Map<String, Object> attr = new HashMap<>();
		attr.put("event", "card_refuse");
		attr.put("count", 1);
		ReportManager.getInstance().report("count", attr);
	}

	@Override
	public boolean shouldShowCardGuide() {
		return !PreferenceHelper.getDefault().getBoolean("sp_key_card_guide", false);
	}

	@Override
	public void onCardGuideClicked(String messageId) {
		if (!TextUtils.isEmpty(messageId)) {
			sendCardGuide(messageId);
			EventBus.getDefault().post(new ChatCardCallbacks.CardGuideClickEvent(messageId));
			Map<String, Object> attr = new HashMap<>();
			attr.put("event", "card_guide_clicked");
			attr.put("count", 1);
			ReportManager.getInstance().report("count", attr);
		}
	}

	private void sendCardGuide(String messageId) {
		// Searches the private conversation keyed by messageId for up to 3 messages matching the
		// filter text and saves them back through the repository.
		ChatServiceLocator.getChatMessageRepository().searchMessagesAsync(ConversationKey.privateOf(messageId), "HPFilter:CardGuide", -1, 3, new Callback2() {

			@Override
			public void onCompleted(Object result) {
				handleMessages((List<Message>) result);
			}

			public void handleMessages(List<Message> messages) {
				ChatServiceLocator.getChatMessageRepository().saveMessages(messages);
			}

			@Override
			public void onError(Throwable throwable) {
				// failures are ignored
			}
		});
	}

	private void insertCard(String msgUid, int status, String receiverId) {
		TaggedLogger.getInstance().info("TruthCardManager", "insertCard with receiverUserId,msgUid= " + msgUid + ",status = " + status + "receiverUserId" + receiverId);
		if (StringUtils.isEmpty(msgUid)) {
			TaggedLogger.getInstance().error("TruthCardManager", "insertCard:msgUid" + msgUid);
			return;
		}
		Realm mRealm = Realm.getDefaultInstance();
		mRealm.beginTransaction();
		// Unlike updateStatus, this overwrites an existing row's status whatever its current
		// value.
		RealmTopicCard realmTopicCard = mRealm.where(RealmTopicCard.class).equalTo("inviteMessageId", msgUid).findFirst();
		if (realmTopicCard == null) {
			realmTopicCard = new RealmTopicCard();
		}
		realmTopicCard.setInviteMessageId(msgUid);
		realmTopicCard.setStatus(status);
		realmTopicCard.setLastOperationTime(System.currentTimeMillis());
		realmTopicCard.setReceiverUserId(receiverId);
		// For a new row the snapshot reads the unmanaged object, before copyToRealmOrUpdate stores
		// it.
		CardSnapshot snapshot = new CardSnapshot(realmTopicCard);
		mRealm.copyToRealmOrUpdate(realmTopicCard);
		DatabaseUtils.closeRealm(mRealm);
		mRealm.close();
		notifyCardChanged(snapshot);
	}

	@Override
	public void updateAcceptId(String inviteMsgUid, int acceptMsgUid) {
		TaggedLogger.getInstance().info("TruthCardManager", "updateAcceptId,inviteUid = " + inviteMsgUid + ",acceptUid = " + acceptMsgUid);
		if (inviteMsgUid == null) {
			TaggedLogger.getInstance().error("TruthCardManager", "updateAcceptId,inviteUid == null");
			return;
		}
		Realm mRealm = Realm.getDefaultInstance();
		RealmTopicCard realmTopicCard = mRealm.where(RealmTopicCard.class).equalTo("inviteMessageId", inviteMsgUid).findFirst();
		if (realmTopicCard != null) {
			mRealm.beginTransaction();
			// Accepting forces status 1 and stamps the time; notifyCardChanged then cancels the
			// invite's pending timeout.
			realmTopicCard.setAcceptMessageId(acceptMsgUid);
			realmTopicCard.setStatus(1);
			realmTopicCard.setLastOperationTime(System.currentTimeMillis());
			CardSnapshot snapshot = new CardSnapshot(realmTopicCard);
			DatabaseUtils.closeRealm(mRealm);
			mRealm.close();
			notifyCardChanged(snapshot);
		} else {
			mRealm.close();
		}
	}

	@Override
	public void startShareCardActivity(CardInviteInfo cardInviteInfo, Context context, float positionX, float positionY) {
		Intent shareIntent = new Intent();
		shareIntent.setClass(context, ShareCardActivity.class);
		shareIntent.putExtra("card_info", cardInviteInfo);
		shareIntent.putExtra("position_x", positionX);
		shareIntent.putExtra("position_y", positionY);
		// From an Activity the default transition is suppressed with (0, 0); other contexts start
		// the screen without that call.
		if (context instanceof Activity) {
			Activity peekedActivity = (Activity)context;
			peekedActivity.startActivity(shareIntent);
			peekedActivity.overridePendingTransition(0, 0);
		} else {
			context.startActivity(shareIntent);
		}
	}

	@Override
	public void checkCoolDown(String receiverUserId, CardCoolDownCallback callback) {
		Realm mRealm = Realm.getDefaultInstance();
		// The newest status-3 row sent to this receiver yields 1 if under 60000 ms old. Example:
		// sent 45 s ago gives 45000 < 60000, so 1; sent 70 s ago moves on to the next check.
		RealmResults<RealmTopicCard> duplicateInvites = mRealm.where(RealmTopicCard.class).equalTo("status", 3)
				.equalTo("receiverUserId", receiverUserId)
				.findAllSorted("lastOperationTime", Sort.DESCENDING);
		if (!duplicateInvites.isEmpty()) {
			long lastCardSendInterval = duplicateInvites.first().getLastOperationTime();
			if (System.currentTimeMillis() - lastCardSendInterval < 60000L) {
				callback.coolDownResult(1);
				mRealm.close();
				return;
			}
		}
		RealmResults<RealmTopicCard> pendingRecentInvites = mRealm.where(RealmTopicCard.class).equalTo("receiverUserId", receiverUserId)
				.equalTo("status", 2)
				.findAllSorted("lastOperationTime", Sort.DESCENDING);
		// If the newest status-2 row for the receiver is under 120000 ms old and no status-1 row
		// newer than it exists, the result is 2; in every other case it is 0.
		if (!pendingRecentInvites.isEmpty() && (System.currentTimeMillis() - pendingRecentInvites.first().getLastOperationTime()) < 120000L) {
			long recentPendingInviteInterval = pendingRecentInvites.first().getLastOperationTime();
			// Accepted rows are filtered by the owner's chat id rather than by receiverUserId.
			RealmResults<RealmTopicCard> recentAcceptInvites = mRealm.where(RealmTopicCard.class)
					.equalTo("status", 1)
					.equalTo("receiverUserId", getOwner().getChatId())
					.findAllSorted("lastOperationTime", Sort.DESCENDING);
			if (recentAcceptInvites == null || recentAcceptInvites.isEmpty() || recentAcceptInvites.first().getLastOperationTime() < recentPendingInviteInterval) {
				callback.coolDownResult(2);
				mRealm.close();
				return;
			}
		}
		callback.coolDownResult(0);
		mRealm.close();
	}

	/**
	 * Plain copy of a row's fields that stays readable after its Realm instance is closed.
	 */
	public static class CardSnapshot {
		public String inviteMessageId;
		public int status;
		public int acceptMessageId;
		public String receiverUserId;
		public long lastOperationTime;

		public CardSnapshot(RealmTopicCard realmTopicCard) {
			inviteMessageId = realmTopicCard.getInviteMessageId();
			status = realmTopicCard.getStatus();
			acceptMessageId = realmTopicCard.getAcceptMessageId();
			receiverUserId = realmTopicCard.getReceiverUserId();
			lastOperationTime = realmTopicCard.getLastOperationTime();
		}
	}

	private class CardTimeoutTask implements Runnable {
		String inviteId;

		CardTimeoutTask(String inviteId) {
			this.inviteId = inviteId;
		}

		@Override
		public void run() {
			// Removes itself first so queryCardStatus may schedule a new task; an invite still at
			// 0 when queried is then moved to 3 through updateStatus.
			cancelPendingTimeout(inviteId);
			queryCardStatus(inviteId, new ChatCardCallbacks.CardSearchCallback() {
				@Override
				public void onSearchResult(int status, String msgUid) {
					if (status == 0) {
						updateStatus(inviteId, 3);
					}
				}
			});
		}
	}
}
