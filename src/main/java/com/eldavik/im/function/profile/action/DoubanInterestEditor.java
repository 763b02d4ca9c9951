/*
 * Edits one of four item lists (books, movies, songs, games), chosen by key, through a separate
 * screen that takes and returns DoubanResponseModel lists. startEdit maps the key to a type number
 * and remembers it in doubanType. onActivityResult applies a result only when the returned type
 * equals that number, so the most recently started edit decides which list is written. Lists pass
 * through callers as JSON arrays of douban_id, title and image_url objects: as the draft value
 * read in startEdit and as the value dispatched afterwards.
 */
package com.eldavik.im.function.profile.action;

import android.app.Activity;
import android.content.Intent;

import com.eldavik.im.core.component.security.user.model.UserInfoResponseModel.DoubanResponseModel;
import com.eldavik.im.core.component.security.user.model.UserModifyInfo;
import com.eldavik.im.function.info.activity.EditDoubanInterestActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoubanInterestEditor extends ProfileFieldEditor{
    /**
     * Type of the edit in progress. It is -1 before any edit, so no result, whose type is 0 to 3,
     * matches until startEdit has run.
     */
    int doubanType = -1;

    public DoubanInterestEditor(UserModifyInfo info) {
        super(info);
    }

    @Override
    public void startEdit(Activity activity, String key, String value) {
        Intent intent = new Intent(activity, EditDoubanInterestActivity.class);
        doubanType = toDoubanType(key);
        intent.putExtra("douban_type", doubanType);

        // A null value reads the list straight from user info. Otherwise the value is parsed, and
        // any exception keeps only the items collected so far, possibly none.
        if (value == null && getUserInfo() != null) {
            ArrayList<DoubanResponseModel> doubanResponses = getDoubanItems(key, getUserInfo());
            intent.putExtra("douban_item_list", doubanResponses);
        } else {
            ArrayList<DoubanResponseModel> result = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(value);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jobj = array.optJSONObject(i);
                    if (jobj.optString("douban_id") != null) {
                        DoubanResponseModel douban = new DoubanResponseModel();
                        String doubanId = jobj.optString("douban_id");
                        String title = jobj.optString("title");
                        String imageUrl = jobj.optString("image_url");
                        douban.douban_id = doubanId;
                        douban.title = title;
                        douban.image_url = imageUrl;
                        result.add(douban);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            intent.putExtra("douban_item_list", result);
        }
        activity.startActivityForResult(intent, 9);
    }

    // 0 = books, 1 = movies, 2 = songs, 3 = games
    private int toDoubanType(String key) {
        // Keys outside the four cases fall through to 0, so they are treated as books.
        int doubanType = 0;
        switch (key) {
            case "douban_movies":
                doubanType = 1;
                break;
            case "douban_songs":
                doubanType = 2;
                break;
            case "douban_books":
                doubanType = 0;
                break;
            case "douban_games":
                doubanType = 3;
                break;
        }
        return doubanType;
    }

    /**
     * Keys outside the four cases return an empty list instead of user data.
     */
    private ArrayList<DoubanResponseModel> getDoubanItems(String key, UserModifyInfo user) {
        ArrayList<DoubanResponseModel> doubanResponses = new ArrayList<>();
        switch (key) {
            case "douban_movies":
                doubanResponses = user.getMovies();
                break;
            case "douban_songs":
                doubanResponses = user.getMusics();
                break;
            case "douban_books":
                doubanResponses = user.getBooks();
                break;
            case "douban_games":
                doubanResponses = user.getGames();
                break;
        }
        return doubanResponses;
    }

    /**
     * Inverse of getDoubanItems keyed by the numeric type; a type outside 0 to 3 writes nothing.
     */
    private void setDoubanItems(int type, UserModifyInfo user, ArrayList<DoubanResponseModel> responses) {
        switch (type) {
            case 1:
                user.setMovies(responses);
                break;
            case 2:
                user.setMusics(responses);
                break;
            case 0:
                user.setBooks(responses);
                break;
            case 3:
                user.setGames(responses);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 9:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<DoubanResponseModel> result = data.getParcelableArrayListExtra("result_tag");
                    int type = data.getIntExtra("douban_type", 0);
                    // Ignores results for a list other than the one last opened; for example, a
                    // result with type 3 is dropped while doubanType is 1.
                    if (doubanType == type) {
                        if (getUserInfo() != null) {
                            setDoubanItems(type, getUserInfo(), result);
                        }
                        // Builds the same JSON shape that startEdit parses, so a dispatched value
                        // can be passed back as the next draft value.
                        JSONArray jDoubanResponses = new JSONArray();
                        for (DoubanResponseModel model : result) {
                            JSONObject jDouban = new JSONObject();
                            try {
                                jDouban.put("douban_id", model.douban_id);
                                jDouban.put("title", model.title);
                                jDouban.put("image_url", model.image_url);
                                jDoubanResponses.put(jDouban);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        dispatchValue(getKey(), jDoubanResponses.toString());
                    }

                }
                break;
        }
    }
}
