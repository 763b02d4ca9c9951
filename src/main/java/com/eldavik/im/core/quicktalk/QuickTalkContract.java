package com.eldavik.im.core.quicktalk;

import com.eldavik.im.base.callback.Callback2;
import com.eldavik.im.core.api.model.QuickTalkResponse;
import com.eldavik.im.lifecycle.Component;

/**
 * @see {@link QuickTalkState}
 * @see {@link QuickTalkEvent}
 * @see {@link QuickTalkSource}
 * @see {@link QuickTalkRequestTask}
 **/
public interface QuickTalkContract extends Component{
    /**
     * Returns the last user with whom a quick talk succeeded, or null if none has succeeded.
     */
    String getUserId();
    QuickTalkState getState();
    /**
     * Starts polling and the first info request. It is meant to be called once the component is
     * usable.
     */
    void startPolling();
    /**
     * start quick-talk with user. the result will send to a callback.
     * @param userId
     * @param callback
     *
     * callback may be <code>null</code>.
     */
    void startQuickTalk(String userId, Callback2<QuickTalkResponse> callback);
}
