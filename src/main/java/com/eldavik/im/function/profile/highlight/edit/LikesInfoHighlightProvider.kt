/*
 * Manages the four liked-item sections of the profile highlight editor: books, movies, music and
 * games. Construction finds each section's title row, horizontal RecyclerView and container,
 * registers the rows with showCertification and gives every list a horizontal LinearLayoutManager.
 * bindInfo fills the lists and count titles from a UserModifyInfo and hides any section that
 * remote config turns off. onActivityResult writes the list returned by the editor into
 * userModifyInfo, refreshes only that section and calls saveEdit. DoubanAdapter and ItemViewHolder
 * render each entry as a cover image with a title.
 */
package com.eldavik.im.function.profile.highlight.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.eldavik.im.R
import com.eldavik.im.base.widget.AsyncImageViewV2
import com.eldavik.im.core.component.security.user.model.UserInfoResponseModel
import com.eldavik.im.core.component.security.user.model.UserModifyInfo
import com.eldavik.im.core.network.resource.ResourceManager
import com.eldavik.im.function.info.InfoBasePresenter
import com.eldavik.im.function.info.widget.InfoItemView
import com.eldavik.im.function.profile.highlight.HighlightField
import java.util.Locale

class LikesInfoHighlightProvider(activity: ProfileHighlightActivity): InfoBasePresenter(activity) {

    private val bookInfoView: InfoItemView = findView(R.id.info_book) as InfoItemView
    private val movieInfoView: InfoItemView = findView(R.id.info_movie) as InfoItemView
    private val musicInfoView: InfoItemView = findView(R.id.info_music) as InfoItemView
    private val gameInfoView: InfoItemView = findView(R.id.info_game) as InfoItemView

    private val bookList: RecyclerView = findView(R.id.flow_book) as RecyclerView
    private val musicList: RecyclerView = findView(R.id.flow_music) as RecyclerView
    private val movieList: RecyclerView = findView(R.id.flow_movie) as RecyclerView
    private val gameList: RecyclerView = findView(R.id.flow_game) as RecyclerView

    /**
     * These containers are the views that bindInfo hides when the config switches a section off.
     */
    private val bookContainer = findView(R.id.info_book_container)
    private val musicContainer = findView(R.id.info_music_container)
    private val movieContainer = findView(R.id.info_movie_container)
    private val gameContainer = findView(R.id.info_game_container)

    init{
        showCertification(HighlightField.DOUBAN_BOOKS.key, bookInfoView, false)
        showCertification(HighlightField.DOUBAN_MOVIES.key, movieInfoView, false)
        showCertification(HighlightField.DOUBAN_SONGS.key, musicInfoView, false)
        showCertification(HighlightField.DOUBAN_GAMES.key, gameInfoView, false)
        // Layout managers are set once here, before bindInfo or onActivityResult attach adapters,
        // so every list has one by the time it receives data.
        setupLayoutManager(bookList)
        setupLayoutManager(musicList)
        setupLayoutManager(movieList)
        setupLayoutManager(gameList)
    }

    fun bindInfo(info: UserModifyInfo) {
        // Each list gets its section's key, which decides the cover shape; for example, an empty
        // books list leaves bookList hidden.
        setupAdapter(bookList, info.books, HighlightField.DOUBAN_BOOKS.key)
        setupAdapter(musicList, info.musics, HighlightField.DOUBAN_SONGS.key)
        setupAdapter(movieList, info.movies, HighlightField.DOUBAN_MOVIES.key)
        setupAdapter(gameList, info.games, HighlightField.DOUBAN_GAMES.key)

        // Titles are built from the same lists that were just given to the adapters, so each count
        // matches the entries on screen.
        setTitleWithCount(bookInfoView, activity.getString(R.string.edit_info_love_book), info.books)
        setTitleWithCount(movieInfoView, activity.getString(R.string.edit_info_love_movie), info.movies)
        setTitleWithCount(musicInfoView, activity.getString(R.string.edit_info_love_music), info.musics)
        setTitleWithCount(gameInfoView, activity.getString(R.string.edit_info_love_game), info.games)

        // getBooleanOr defaults to true, so a section is hidden only when its config key is
        // present and false. Nothing in this class makes a hidden container visible again.
        if (!ResourceManager.getInstance(activity).getBooleanOr("entrance_config.profile.add_books", true)) {
            bookContainer.visibility = View.GONE
        }
        if (!ResourceManager.getInstance(activity).getBooleanOr("entrance_config.profile.add_movies", true)) {
            movieContainer.visibility = View.GONE
        }
        if (!ResourceManager.getInstance(activity).getBooleanOr("entrance_config.profile.add_music", true)) {
            musicContainer.visibility = View.GONE
        }
        if (!ResourceManager.getInstance(activity).getBooleanOr("entrance_config.profile.add_game", true)) {
            gameContainer.visibility = View.GONE
        }
    }

    private fun setupLayoutManager(view: RecyclerView){
        view.layoutManager = LinearLayoutManager(activity).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
    }

    /**
     * A new adapter is created on every call rather than the old one being updated. The adapter
     * keeps a reference to list, and the RecyclerView is hidden while the list is empty.
     */
    private fun setupAdapter(view: RecyclerView, list: ArrayList<UserInfoResponseModel.DoubanResponseModel>, key: String){
        view.adapter = DoubanAdapter(activity, list, key)
        if (list.isEmpty()) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
        }
    }

    /**
     * A null list counts as zero; for example, the title "Books" with 3 entries becomes
     * "Books（3）", with the full-width parentheses from the format string.
     */
    private fun setTitleWithCount(view: InfoItemView, title: String, list: List<UserInfoResponseModel.DoubanResponseModel>?) {
        val count = list?.size ?: 0
        view.setTitle(String.format(Locale.getDefault(), "%s（%d）", title, count))
    }

    /**
     * Only a RESULT_OK result with request code 9 and non-null data is handled; all other results
     * are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 9: result of the likes editor
        if (resultCode == Activity.RESULT_OK && requestCode == 9 && data != null) {
            // A missing douban_type extra reads as 0 and is therefore applied to books. Types 0 to
            // 3 map to books, movies, music and games, and any other value updates no section.
            val type = data.getIntExtra("douban_type", 0)
            val list = data.getParcelableArrayListExtra<UserInfoResponseModel.DoubanResponseModel>("result_tag")
            if (list != null) {
                when (type){
                    0 -> {
                        // The returned list replaces the stored one in userModifyInfo, and the
                        // same list instance backs the new adapter.
                        userModifyInfo.books = list
                        setTitleWithCount(bookInfoView, activity.getString(R.string.edit_info_love_book), list)
                        setupAdapter(bookList, list, HighlightField.DOUBAN_BOOKS.key)
                    }
                    1 -> {
                        userModifyInfo.movies = list
                        setTitleWithCount(movieInfoView, activity.getString(R.string.edit_info_love_movie), list)
                        setupAdapter(movieList, list, HighlightField.DOUBAN_MOVIES.key)
                    }
                    2 -> {
                        userModifyInfo.musics = list
                        setTitleWithCount(musicInfoView, activity.getString(R.string.edit_info_love_music), list)
                        setupAdapter(musicList, list, HighlightField.DOUBAN_SONGS.key)
                    }
                    3 -> {
                        userModifyInfo.games = list
                        setTitleWithCount(gameInfoView, activity.getString(R.string.edit_info_love_game), list)
                        setupAdapter(gameList, list, HighlightField.DOUBAN_GAMES.key)
                    }
                }
            }
            // saveEdit runs for every accepted result, including when result_tag is absent or the
            // type matches no section.
            saveEdit()
        }
    }

    /**
     * Holder for one entry. ButterKnife fills the lateinit views in init, so they are set before
     * bind is first called.
     */
    class ItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        @BindView(R.id.cover_img)
        lateinit var coverView: AsyncImageViewV2
        @BindView(R.id.title)
        lateinit var titleView: TextView

        init {
            ButterKnife.bind(this, itemView)
        }

        /**
         * Songs get a cover aspect ratio of 1.0, and every other key gets 0.7.
         */
        fun bind(model: UserInfoResponseModel.DoubanResponseModel, key: String) {
            coverView.setImageUrl(model.image_url)
            if (HighlightField.DOUBAN_SONGS.key == key) {
                coverView.setAspectRatio(1.0f)
            } else {
                coverView.setAspectRatio(0.7f)
            }
            titleView.text = model.title
        }
    }

    /**
     * Adapter over one section's list. The section key is handed to every holder so that the cover
     * shape follows the section type.
     */
    class DoubanAdapter(private val context : Context, private val list : ArrayList<UserInfoResponseModel.DoubanResponseModel>, private val key : String ) :
            RecyclerView.Adapter<ItemViewHolder>(){

        /**
         * Inflated with attachToRoot false, because the RecyclerView attaches item views itself.
         */
        override fun onCreateViewHolder(group: ViewGroup, viewType: Int): ItemViewHolder =
            ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_highlight_item_douban, group, false))

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            holder.bind(list[position], key)
        }

        /**
         * The count is read from the list given at construction, so changes to that list appear
         * only once the RecyclerView is notified or a new adapter is set.
         */
        override fun getItemCount(): Int = list.size
    }

}
