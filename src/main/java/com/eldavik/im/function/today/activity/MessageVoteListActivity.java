/*
 * Shows every voter for one message, picked by the "message_id" intent extra, with back navigation
 * and paging. onCreate reads the extra and the content manager, fills a VoteAdapter from the
 * voters the manager already holds, and then asks the manager to refresh that message. More voters
 * are requested when scrolling stops at the bottom of the list. Fresh voter lists arrive as
 * MessageDataUpdated events on the EventBus. The activity is subscribed to the bus between
 * onCreate and onDestroy.
 */
package com.eldavik.im.function.today.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.util.StringUtils;
import com.eldavik.im.core.manager.DailyContentManager;
import com.eldavik.im.core.network.today.model.MessagePosterVoteListModel;
import com.eldavik.im.core.network.today.model.TodayEvent;
import com.eldavik.im.function.today.adapter.VoteAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageVoteListActivity extends BaseActivity
{
    DailyContentManager todayManager;
    VoteAdapter adapter;

    String messageId;

    ListView listView;
    View backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_vote_list);

        // The order matters: onLoadData needs the messageId and todayManager set by loadArguments,
        // and the adapter must exist before loadData starts a refresh whose result the event
        // handler writes into it.
        loadArguments();
        onLoadData();
        loadData();

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Unregistering here stops the bus from delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private void loadArguments()
    {
        messageId = getIntent().getStringExtra("message_id");
        if(StringUtils.isEmpty(messageId))
        {
            finish();
            TaggedLogger.getInstance().debug("Marlow", "messageId is empty");
        }

        todayManager = (DailyContentManager)getStartupComponent().getManager(2);
    }

    @Override
    protected void onLoadData()
    {
        backButton = findViewById(R.id.toolbar_back);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        listView = (ListView)findViewById(R.id.list);

        todayManager.getMessage(messageId).getVoters();

        adapter = new VoteAdapter(this);
        // Seeds the list with the voters already cached; the refresh from loadData replaces them
        // through onTodayEventReceived.
        adapter.setVotes(todayManager.getMessage(messageId).getVoters());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            // Set by onScroll when the last row becomes visible, and cleared when
            // onScrollStateChanged acts on it.
            boolean scrolledToEnd = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Paging waits until scrolling comes to rest. Clearing the flag before loadMore
                // sends one request per stop at the bottom, even though onScroll fires many times.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && scrolledToEnd)
                {
                    // Stop
                    scrolledToEnd = false;

                    todayManager.getMessage(messageId).loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Example: first visible row 15, 5 rows visible, 20 rows in total gives 15 + 5 =
                // 20, so the end is reached. The totalItemCount > 0 test keeps an empty list from
                // counting as the bottom.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0)
                {
                    //滚动到底部
                    scrolledToEnd = true;
                }
            }
        });
    }

    private void loadData()
    {
        todayManager.getMessage(messageId).refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTodayEventReceived(final TodayEvent event)
    {
        TodayEvent.TodayEventType type = (TodayEvent.TodayEventType) event.getEnumKey();
        switch(type)
        {
            case MessageDataUpdated:
            {
                int bitSet = (int)event.getOrDefault("bitset_updated_data_type", 0);
                String event_message_id = (String)event.getOrDefault("string_event_message_id", "");

                // Updates for other messages, and updates without a TRUE status, are ignored. An
                // event without an id falls back to an empty string, so equals never sees null.
                if(event_message_id.equals(messageId) && Boolean.TRUE == event.get("boolean_event_status"))
                {
                    TaggedLogger.getInstance().debug("Marlow", "bitSet: " + bitSet);
                    // vote list changed
                    if((bitSet & 0x20) != 0)
                    {
                        List<MessagePosterVoteListModel.MessagePosterVoteModel> votes = todayManager.getMessage(messageId).getVoters();
                        adapter.setVotes(votes);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            break;
            default:

            break;
        }
    }
}
