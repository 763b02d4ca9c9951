/*
 * An about screen that shows the app name, a version string with build, up to three
 * server-supplied descriptions and the result of an update check, and opens a terms-of-use web
 * page. onCreate inflates the layout and then calls onLoadData, which wires the click listeners,
 * fills in the texts and starts checkForUpdate. The check's callback stores a successful response
 * in latestUpdate, and onClick later reads it to build the upgrade dialog. The checkingUpdate flag
 * keeps two update requests from running at once. The update button gets its click listener only
 * after a response reports an update with a non-empty URL.
 */
package com.eldavik.im.function.me.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import butterknife.BindView
import com.eldavik.im.R
import com.eldavik.im.base.util.AppUtils
import com.eldavik.im.core.component.BaseActivity
import com.eldavik.im.core.component.security.user.UserManager
import com.eldavik.im.core.network.HostManager
import com.eldavik.im.core.network.HostType
import com.eldavik.im.core.network.common.ResultCallback
import com.eldavik.im.core.network.config.CheckUpdateResponseModel
import com.eldavik.im.core.network.resource.ResourceManager
import com.eldavik.im.function.compat.WebViewActivity
import com.eldavik.im.publics.dialog.CommonDialog

class AboutRooGooActivity : BaseActivity(), View.OnClickListener {

    @BindView(R.id.about_name)
    lateinit var mName: TextView

    /**
     * Set only by a successful response, so it stays null while the first check is pending or
     * after it fails.
     */
    private var latestUpdate: CheckUpdateResponseModel? = null
    /**
     * Set before each request and cleared in both callbacks, so a checkForUpdate call made while a
     * request is pending returns at once.
     */
    var checkingUpdate: Boolean = false

    /**
     * These views are looked up lazily on first access, so they resolve only after setContentView
     * has run in onCreate.
     */
    private val versionView: TextView by lazy { findViewById<View>(R.id.about_version) as TextView }
    private val userReportView: TextView by lazy { findViewById<View>(R.id.about_user_paper) as TextView }
    private val titleView: TextView by lazy { findViewById<View>(R.id.toolbar_title) as TextView }
    private val currentVersionView: TextView by lazy { findViewById<View>(R.id.about_current_version) as TextView }
    private val backView: View by lazy { findViewById<View>(R.id.toolbar_back)!! }
    private val checkUpdateButtonView: View by lazy { findViewById<View>(R.id.about_check_update_button)!! }
    private val checkUpdateStateView: TextView by lazy { findViewById<View>(R.id.about_check_update_state_text) as TextView }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before onLoadData, because the lazy view fields look up views in this layout.
        setContentView(R.layout.activity_about_roogoo)
        onLoadData()
    }

    override fun onLoadData() {
        userReportView.setOnClickListener(this)
        backView.setOnClickListener(this)
        mName.text = AppUtils.getAppName(this)
        titleView.text = getString(R.string.setting_about)
        // For example, version name 2.3.1 with a version file reading 105 gives "V2.3.1(105)".
        versionView.text = "V" + AppUtils.getVersionName(this, packageName) + "(" + AppUtils.readVersionFile(this) + ")"

        val sb = StringBuilder(128)
        val versionStringArray = arrayOf("about.page.desp1", "about.page.desp2", "about.page.desp3").map { ResourceManager.getInstance(this).getFormattedCopy(it) }
        // Descriptions are shown only up to the first missing one
        versionStringArray.takeWhile { !it.isNullOrEmpty() }.forEach { sb.append(it).append("\n\n") }
        // Each shown description is followed by a blank line, so the text ends in two line breaks;
        // if the first description is missing, the text is empty.
        currentVersionView.text = sb

        checkForUpdate()
    }

    private fun checkForUpdate() {
        if (checkingUpdate) return
        checkingUpdate = true
        val versionName = AppUtils.getVersionName(this, packageName)
        val umengChannel = AppUtils.getUmengChannel(this)
        UserManager.getInstance().checkUpdate(versionName, umengChannel, object : ResultCallback<CheckUpdateResponseModel> {
            override fun onSuccess(model: CheckUpdateResponseModel?) {
                // A null or unsuccessful response leaves latestUpdate and the state text as they
                // were.
                if (model != null && model.isSuccess) {
                    latestUpdate = model
                    // Only with both the updatable flag and a non-empty URL does the button become
                    // clickable and the state text name the new version in the main color.
                    // Otherwise the text says the installed version is the latest.
                    if (model.updatable && !TextUtils.isEmpty(model.update_url)) {
                        checkUpdateButtonView.isClickable = true
                        checkUpdateButtonView.setOnClickListener(this@AboutRooGooActivity)
                        checkUpdateStateView.text = getString(R.string.about_find_new_version, model.app_version)
                        checkUpdateStateView.setTextColor(resources.getColor(R.color.main_color))
                    } else {
                        checkUpdateStateView.text = getString(R.string.about_roogoo_version_latest)
                    }
                }
                checkingUpdate = false
            }

            override fun onFailure(result: CheckUpdateResponseModel, throwable: Throwable) {
                // A failure only clears the guard, so the state text keeps whatever it showed
                // before.
                checkingUpdate = false
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.about_check_update_button -> {
                // Copied to a local so that the null check smart-casts, and the dialog's confirm
                // listener captures this same response.
                val latestUpdate = this.latestUpdate
                if (latestUpdate != null) {
                    if (latestUpdate.updatable) {
                        val updateUrl = latestUpdate.updateUrl
                        if (!updateUrl.isNullOrEmpty()) {
                            val confirmDialog = CommonDialog(this)
                            confirmDialog.setMessage(getString(R.string.about_find_new_version, latestUpdate.app_version))
                            confirmDialog.setCancelText(getString(R.string.cancel))
                            confirmDialog.setCancelListener(EmptyClickListener)
                            confirmDialog.setConfirmText(getString(R.string.upgrade_positive_text))
                            confirmDialog.setConfirmListener(object : CommonDialog.ConfirmListener {
                                override fun onClick() {
                                    // Confirming opens the update URL with ACTION_VIEW, so the
                                    // system picks which app handles it.
                                    val uri = Uri.parse(latestUpdate.updateUrl)
                                    val intent = Intent(Intent.ACTION_VIEW, uri)
                                    startActivity(intent)
                                }
                            })
                            confirmDialog.show()
                        }
                    }
                } else {
                    checkForUpdate()
                }
            }

            R.id.about_user_paper -> {
                val webIntent = Intent()
                webIntent.setClass(this, WebViewActivity::class.java)
                // The terms-of-use path from the string resources is built against the H5 host.
                webIntent.putExtra("content_url", HostManager.getInstance().buildUrl(HostType.H5_HOST, getString(R.string.url_terms_of_use), false))
                webIntent.putExtra("title_string", getString(R.string.web_terms_of_use_title))
                startActivity(webIntent)
            }

            R.id.toolbar_back -> finish()
        }
    }

    /**
     * A shared no-op cancel listener, so choosing cancel in the dialog starts no further action
     * here.
     */
    private object EmptyClickListener : CommonDialog.CancelListener {
        override fun onClick() {}
    }
}
