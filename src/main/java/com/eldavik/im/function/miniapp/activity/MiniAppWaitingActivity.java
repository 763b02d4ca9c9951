/*
 * Shows a waiting screen while a mini app is looked up, checked for updates and downloaded, then
 * opens the installed app or explains why it cannot. onCreate reads the id, name, title and params
 * extras and registers for mini app events. If the app is not in the manager's list, it fetches
 * the list first, and once the app is known it starts an update check. Events for the resolved id
 * then decide the outcome: open the app, show an error, ask for an app update, show progress, open
 * a fallback page or start a download.
 */
package com.eldavik.im.function.miniapp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.manager.MiniAppManager;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.core.network.miniapp.model.MiniAppEvent;
import com.eldavik.im.core.network.miniapp.model.MiniAppListModel;
import com.eldavik.im.core.network.miniapp.service.MiniAppUpdateService;
import com.eldavik.im.function.compat.WebViewActivity;
import com.eldavik.im.publics.dialog.CommonDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * miniapp等待页
 */
public class MiniAppWaitingActivity extends BaseActivity implements View.OnClickListener
{
    MiniAppManager manager;

    /**
     * findMiniAppInfo may overwrite both the id and the name, and incoming events are matched
     * against the id that results.
     */
    int miniAppId;
    String miniAppName;
    String title;
    String params;

    TextView titleView;
    View backButton;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_miniapp_wating_activity);

        // Views are looked up first so that later code can set the title and progress.
        onLoadData();

        manager = (MiniAppManager) getManagerProvider().getManager(3);
        miniAppId = getIntent().getIntExtra("miniapp_id", 0);
        miniAppName = getIntent().getStringExtra("miniapp_name");
        title = getIntent().getStringExtra("miniapp_title");
        params = getIntent().getStringExtra("miniapp_params");

        // Registration happens before any update check starts, so the events it posts can reach
        // this activity.
        EventBus.getDefault().register(this);
        // findMiniAppInfo runs only when a list exists, and a hit also rewrites miniAppId and
        // miniAppName.
        if (manager.getMiniAppList() == null || findMiniAppInfo(miniAppId, miniAppName) == null)
        {
            manager.fetchMiniAppList(new ResultCallback<MiniAppListModel>()
            {
                @Override
                public void onSuccess(MiniAppListModel result)
                {
                    // A null or unsuccessful result shows a network error and closes the page.
                    if (result == null || !result.isSuccess())
                    {
                        Toast.makeText(MiniAppWaitingActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }

                    // After a fresh fetch the app is looked up again. If it is still absent, the
                    // fallback page from "miniapp_action_error_url" opens, or an out-of-date toast
                    // shows when that text is empty, and the screen closes either way.
                    if (manager.getMiniAppList() != null
                        && findMiniAppInfo(miniAppId, miniAppName) != null)
                    {
                        // A title extra takes priority over the resolved name.
                        if (title != null)
                        {
                            titleView.setText(title);
                        }
                        else
                        {
                            titleView.setText(miniAppName);
                        }

                        MiniAppUpdateService.startCheckUpdate(getApplicationContext(), miniAppId, false);
                    }
                    else
                    {
                        String content = ResourceManager.getInstance(MiniAppWaitingActivity.this)
                            .getCopy(R.string.url_miniapp_empty_page, "miniapp_action_error_url");

                        if (!TextUtils.isEmpty(content))
                        {
                            openWebView(content, null, false);
                        }
                        else
                        {
                            Toast.makeText(MiniAppWaitingActivity.this, R.string.mini_app_out_of_date,
                                Toast.LENGTH_SHORT).show();
                        }

                        finish();
                    }
                }

                @Override
                public void onFailure(MiniAppListModel result, Throwable error)
                {
                    Toast.makeText(MiniAppWaitingActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        }
        else
        {
            if (title != null)
            {
                titleView.setText(title);
            }
            else
            {
                titleView.setText(miniAppName);
            }

            MiniAppUpdateService.startCheckUpdate(getApplicationContext(), miniAppId, false);
        }
    }

    /**
     * Looks up by id first and by name only when that fails. On a hit it replaces both fields with
     * the stored id and name, so event filtering uses the list's id even when the launch supplied
     * only a name.
     */
    private MiniAppListModel.MiniAppInfoModel findMiniAppInfo(int id, String name)
    {
        MiniAppListModel.MiniAppInfoModel info = manager.getMiniAppInfoById(id);
        if (info == null)
        {
            info = manager.getMiniAppInfoByName(name);
        }

        if (info != null)
        {
            miniAppId = info.id;
            miniAppName = info.name;
        }

        return info;
    }

    @Override
    protected void onLoadData()
    {
        titleView = findViewById(R.id.toolbar_title);
        backButton = findViewById(R.id.toolbar_back);
        backButton.setOnClickListener(this);

        progressBar = findViewById(R.id.webview_progress);
    }

    /**
     * Opens the page without a transition animation; the callers here pass a null title and false
     * for the more view.
     */
    private void openWebView(String url, String title, boolean hasMore)
    {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("content_url", url);
        intent.putExtra("title_string", title);
        intent.putExtra("show_more_view", hasMore);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy()
    {
        // Matches the register call in onCreate, which runs on every launch, including ones that
        // finish early from a callback.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread, so views and finish can be used directly. Every case ignores events
     * for other mini app ids.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMiniAppEventReceived(MiniAppEvent event)
    {
        if (event == null)
        {
            return;
        }

        switch (event.type)
        {
            case Updated:

                if (event.miniappId == miniAppId)
                {
                    // Only a successful update opens the installed app, with the original title
                    // and params; either way the waiting screen closes.
                    if (event.ok)
                    {
                        manager.openInstalledMiniApp(this, event.miniappId, title, params);
                        overridePendingTransition(0, 0);
                    }
                    else
                    {
                        Toast.makeText(MiniAppWaitingActivity.this, R.string.network_error, Toast.LENGTH_SHORT)
                            .show();
                    }

                    finish();
                }

                break;

            case SignatureError:

                if (event.miniappId == miniAppId)
                {
                    Toast.makeText(MiniAppWaitingActivity.this, R.string.data_error, Toast.LENGTH_SHORT).show();
                    finish();
                }

                break;
            case NeedUpdateApi:

                if (event.miniappId == miniAppId)
                {
                    CommonDialog dialog = new CommonDialog(MiniAppWaitingActivity.this);
                    dialog.setMessage(getString(R.string.mini_app_need_update_app));
                    dialog.setConfirmText(getString(R.string.confirm));
                    dialog.show();
                    // The screen stays open until the dialog is dismissed, and then it finishes.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface)
                        {
                            finish();
                        }
                    });
                }

                break;
            case DownloadProgress:
                if(event.miniappId == miniAppId)
                {
                    // The cast truncates, so a progress of 0.425 shows as 42 on the bar.
                    progressBar.setProgress((int) (event.progress * 100));
                }
                break;
            case OutOfDate:
                // Uses the same fallback as the case in onCreate where the list has no matching
                // app: the configured page or a toast, then the screen closes.
                if (event.miniappId == miniAppId)
                {
                    String content = ResourceManager.getInstance(MiniAppWaitingActivity.this)
                        .getCopy(R.string.url_miniapp_empty_page, "miniapp_action_error_url");

                    if (!TextUtils.isEmpty(content))
                    {
                        openWebView(content, null, false);
                    }
                    else
                    {
                        Toast.makeText(MiniAppWaitingActivity.this, R.string.mini_app_out_of_date,
                            Toast.LENGTH_SHORT).show();
                    }

                    finish();
                }
                break;
            case AlertDownload:
                // Instead of finishing, the screen starts the download and stays open for the
                // progress and Updated events that follow.
                if (event.miniappId == miniAppId)
                {
                    MiniAppUpdateService.startDownload(getApplicationContext(), event.miniappId, false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view)
    {
        // Only the toolbar back button is given this listener, in onLoadData.
        switch (view.getId())
        {
            case R.id.toolbar_back:
                finish();
                break;
            default:
                break;
        }
    }
}
