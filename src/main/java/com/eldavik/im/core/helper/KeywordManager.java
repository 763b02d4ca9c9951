package com.eldavik.im.core.helper;

import android.util.Pair;

import com.eldavik.im.AppContext;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.lifecycle.Component;
import com.eldavik.im.lifecycle.ComponentFactory;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.db.RealmKeyWordTip;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 比对关键字,发送匹配结果接口
 */
public class KeywordManager implements ComponentFactory, MessageSender {

    /**
     * A single instance serves as both the factory and the component it creates.
     */
    private static final KeywordManager INSTANCE = new KeywordManager();

    private KeywordManager() {
    }

    public static final KeywordManager getInstance() {
        return INSTANCE;
    }

    /**
     * 匹配关键字,获取关键字对应内容及优先级
     *
     * @param keyword ：关键字内容
     * @return 要提示的内容以及内容的优先级
     */
    public Pair<String, Integer> matchKeyword(String keyword) {
        String matchedKey = null;
        int priority = Integer.MAX_VALUE;
        Map<String, Pair<String, Integer>> keyWords = ResourceManager.getInstance(AppContext.getContext()).getKeyWords();
        if (keyWords != null && keyWords.size() > 0 && keyword != null) {
            // Iterates a copy of the key set, so the loop does not walk the live keySet of the
            // returned map.
            Set<String> set = new HashSet<>(keyWords.keySet());
            for (String key : set) {
                Pair<String, Integer> value = keyWords.get(key);
                // The strict comparison keeps the first match found among equal priorities, and
                // that order follows HashSet iteration.
                if (value != null && keyword.toLowerCase().contains(value.first) && priority > value.second) {
                    priority = value.second;
                    matchedKey = key;
                }
            }
        }
        if (matchedKey != null) {
            // Looks the key up again; if it is gone by now, the method returns null.
            Pair<String, Integer> value = keyWords.get(matchedKey);
            if (value != null) {
                return Pair.create(matchedKey, value.second);
            }
        }
        return null;
    }

    /**
     * Only text messages are matched; other content yields null.
     */
    public Pair<String, Integer> matchMessage(Message message) {
        if (message != null && message.getContent() instanceof TextMessage) {
            return matchKeyword(((TextMessage) message.getContent()).getContent());
        }
        return null;
    }

    /**
     * 判断关键字提示是否过期
     */
    public boolean isTipExpired(String uuid) {
        // When no tip is stored for the uuid, it counts as expired.
        boolean expired = true;
        Realm realm = Realm.getDefaultInstance();
        RealmResults<RealmKeyWordTip> tip = realm.where(RealmKeyWordTip.class).equalTo("uuid", uuid).findAllSorted("time", Sort.DESCENDING);
        if (tip != null && tip.size() > 0) {
            RealmKeyWordTip keyWordTip = tip.first();
            if (keyWordTip != null) {
                Logger.info("KeywordManager", "time :" + (System.currentTimeMillis() - Long.valueOf(keyWordTip.getTime())));
                // Expired once more than 86,400,000 ms (24 hours) have passed since the stored
                // time, measured on System.currentTimeMillis.
                expired = (System.currentTimeMillis() - Long.valueOf(keyWordTip.getTime())) > 1000 * 60 * 60 * 24;
            } else {
                expired = false;
            }
        }
        // Closed on every return path.
        realm.close();
        return expired;
    }

    @Override
    public void sendMessages(List<String> keywords, List<Message> message) {
        // Fills in user info only on messages the current user sent, before they are reported.
        if (UserManager.getInstance().getCurrentUser() != null) {
            for (int i = 0; i < message.size(); i++) {
                if (message.get(i).getSenderUserId().equals(UserManager.getInstance().getCurrentUser().getId())) {
                    message.get(i).getContent().setUserInfo(UserManager.getInstance().getCurrentUser().toUserInfo());
                }
            }
        }
        UserManager.getInstance().reportKeyWords(UserManager.getInstance().getUserId(), keywords, message, new ResultCallback<CommonResponseModel>() {
            @Override
            public void onSuccess(CommonResponseModel data) {
                // A successful report switches the user to the blackhouse state; a failure is
                // ignored.
                UserManager.getInstance().setBlackHouse(true);
            }

            @Override
            public void onFailure(CommonResponseModel error, Throwable e) {

            }
        });
    }

    @Override
    public Component create() {
        return this;
    }
}
