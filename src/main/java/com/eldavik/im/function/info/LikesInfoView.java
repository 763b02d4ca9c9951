/*
 * Binds the liked books, movies, music and games of a profile to four titled rows, each with a tag
 * flow listing the entries by title. bindInfo fills titles and tags from UserModifyInfo, then
 * hides the categories switched off in remote config. onActivityResult applies a returned list to
 * one category, writes it into the shared model from the base presenter, and saves straight away.
 * Titles carry the entry count in brackets, and tag flows are rebuilt on every fill.
 */
package com.eldavik.im.function.info;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.model.UserInfoResponseModel;
import com.eldavik.im.core.component.security.user.model.UserModifyInfo;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.function.info.widget.InfoItemView;

import io.rong.imkit.widget.TagLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LikesInfoView extends InfoBasePresenter {
    /**
     * Outer section holding all categories; only bindInfo hides it as a whole.
     */
    private ViewGroup likesContainer;
    protected InfoItemView movieInfo;
    protected InfoItemView musicInfo;
    protected InfoItemView bookInfo;
    protected InfoItemView gameInfo;

    private TagLayout bookFlow;
    private TagLayout musicFlow;
    private TagLayout movieFlow;
    private TagLayout gameFlow;
    private ViewGroup movieContainer;
    private ViewGroup musicContainer;
    private ViewGroup bookContainer;
    private ViewGroup gameContainer;

    /**
     * Resolves every view once up front, so binding and result handling can reuse the references.
     */
    public LikesInfoView(Activity activity) {
        super(activity);

        likesContainer = (ViewGroup) findView(R.id.likes_info_container);
        movieInfo = (InfoItemView) findView(R.id.info_movie);
        musicInfo = (InfoItemView) findView(R.id.info_music);
        bookInfo = (InfoItemView) findView(R.id.info_book);
        gameInfo = (InfoItemView) findView(R.id.info_game);

        bookFlow = (TagLayout) findView(R.id.flow_book);
        musicFlow = (TagLayout) findView(R.id.flow_music);
        movieFlow = (TagLayout) findView(R.id.flow_movie);
        gameFlow = (TagLayout) findView(R.id.flow_game);

        movieContainer = (ViewGroup) findView(R.id.info_movie_container);
        musicContainer = (ViewGroup) findView(R.id.info_music_container);
        bookContainer = (ViewGroup) findView(R.id.info_book_container);
        gameContainer = (ViewGroup) findView(R.id.info_game_container);
    }

    /**
     * Titles and tags are filled first, then the config flags hide whole categories. A category
     * that config disables therefore stays hidden after this call, even if its list is non-empty.
     */
    public void bindInfo(UserModifyInfo userModifyInfo){
        String bookTitle = getActivity().getString(R.string.edit_info_love_book);
        setItemTitle(bookInfo, bookTitle, userModifyInfo.getBooks());
        fillTags(bookFlow, userModifyInfo.getBooks());

        String movieTitle = getActivity().getString(R.string.edit_info_love_movie);
        setItemTitle(movieInfo, movieTitle, userModifyInfo.getMovies());
        fillTags(movieFlow, userModifyInfo.getMovies());

        String musicTitle = getActivity().getString(R.string.edit_info_love_music);
        setItemTitle(musicInfo, musicTitle, userModifyInfo.getMusics());
        fillTags(musicFlow, userModifyInfo.getMusics());

        String gameTitle = getActivity().getString(R.string.edit_info_love_game);
        setItemTitle(gameInfo, gameTitle, userModifyInfo.getGames());
        fillTags(gameFlow, userModifyInfo.getGames());
        // Each entrance_config flag is read with true as the fallback, so a category shows unless
        // config turns it off. Turning one off hides both its row container and its tag flow.
        boolean booksGot = ResourceManager.getInstance(getActivity()).getBooleanOr("entrance_config.profile.add_books", true);
        if(!booksGot){
            bookContainer.setVisibility(View.GONE);
            bookFlow.setVisibility(View.GONE);
        }
        boolean moviesGot = ResourceManager.getInstance(getActivity()).getBooleanOr("entrance_config.profile.add_movies", true);
        if(!moviesGot){
            movieContainer.setVisibility(View.GONE);
            movieFlow.setVisibility(View.GONE);
        }
        boolean musicGot = ResourceManager.getInstance(getActivity()).getBooleanOr("entrance_config.profile.add_music", true);
        if(!musicGot){
            musicContainer.setVisibility(View.GONE);
            musicFlow.setVisibility(View.GONE);
        }
        boolean gamesGot = ResourceManager.getInstance(getActivity()).getBooleanOr("entrance_config.profile.add_game", true);
        if(!gamesGot){
            gameContainer.setVisibility(View.GONE);
            gameFlow.setVisibility(View.GONE);
        }
        // The whole section is hidden when the book, movie and music flags are all off; the game
        // flag is not part of this check.
        if(!booksGot && !moviesGot && !musicGot){
            likesContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 填充豆瓣相关TAG
     */
    private void fillTags(TagLayout tagLayout, List<UserInfoResponseModel.DoubanResponseModel> items) {
        // A null list leaves any existing tags in place and only hides the flow; an empty list
        // clears it and hides it. Null entries are skipped.
        if (items != null) {
            tagLayout.removeAllViews();
            for (UserInfoResponseModel.DoubanResponseModel model : items) {
                if (model != null) {
                    tagLayout.addView(createTagView(tagLayout, model.title));
                }
            }
        }

        // Visibility follows the list size, so a non-empty list makes the flow visible even if it
        // was hidden before.
        tagLayout.setVisibility((items != null && items.size() > 0) ? View.VISIBLE : View.GONE);
    }

    /**
     * 创建一个TAG
     *
     */
    private View createTagView(ViewGroup container, String title) {
        // Inflated with attachToRoot false, so layout params come from the container while the
        // caller attaches the view through addView.
        TextView tv = (TextView) getActivity().getLayoutInflater().inflate(R.layout.view_tag_new, container, false);
        tv.setText(title);
        return tv;
    }

    /**
     * 设置个InfoItemView的Title
     *
     */
    private void setItemTitle(InfoItemView itemView, String title, List<UserInfoResponseModel.DoubanResponseModel> tags) {
        int count = 0;
        if (tags != null) {
            count = tags.size();
        }

        // Example: a title of Books with three entries gives Books(3). A null list counts as 0,
        // and %d uses the default locale's digits.
        itemView.setTitle(String.format(Locale.getDefault(), "%s(%d)", title, count));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled result changes nothing and triggers no
        // save.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 豆瓣收藏选择的返回
                case 9:
                    // douban_type selects the category (0 books, 1 movies, 2 music, 3 games) and
                    // defaults to books when absent.
                    int type = data.getIntExtra("douban_type", 0);
                    ArrayList<UserInfoResponseModel.DoubanResponseModel> resultTag = data.getParcelableArrayListExtra("result_tag");
                    // A missing result_tag list skips every update, yet saveEdit below still runs,
                    // as it also does for an unmatched douban_type.
                    if (resultTag != null) {
                        switch (type) {
                            case 0:
                                // The list is stored in the shared model before the row is
                                // refreshed, so the model and the row agree.
                                getUserModifyInfo().setBooks(resultTag);
                                // 书籍
                                String bookTitle = getActivity().getString(R.string.edit_info_love_book);
                                setItemTitle(bookInfo, bookTitle, resultTag);
                                fillTags(bookFlow, resultTag);
                                break;
                            case 1:
                                getUserModifyInfo().setMovies(resultTag);
                                // 电影
                                String movieTitle = getActivity().getString(R.string.edit_info_love_movie);
                                setItemTitle(movieInfo, movieTitle, resultTag);
                                fillTags(movieFlow, resultTag);
                                break;
                            case 2:
                                getUserModifyInfo().setMusics(resultTag);
                                // 音乐
                                String musicTitle = getActivity().getString(R.string.edit_info_love_music);
                                setItemTitle(musicInfo, musicTitle, resultTag);
                                fillTags(musicFlow, resultTag);
                                break;
                            case 3:
                                getUserModifyInfo().setGames(resultTag);
                                // 游戏
                                String gameTitle = getActivity().getString(R.string.edit_info_love_game);
                                setItemTitle(gameInfo, gameTitle, resultTag);
                                fillTags(gameFlow, resultTag);
                                break;
                        }
                    }

                    // 返回后立刻保存
                    saveEdit();
                    break;
                default:
                    break;
            }
        }
    }
}
