/*
 * Edits one of five interest tag lists, chosen by the key: life, food, travel, sport or pet.
 * startEdit maps the key to a TagType, remembers it, and opens SelectInterestActivity with request
 * code 7 and the current tag ids. onActivityResult accepts the picked ids only when the returned
 * type matches the remembered one. It then stores them in the matching UserModifyInfo list and
 * dispatches them as a JSON array.
 */
package com.eldavik.im.function.profile.action;

import android.app.Activity;
import android.content.Intent;

import com.eldavik.im.core.component.security.user.model.UserModifyInfo;
import com.eldavik.im.core.network.config.TagType;
import com.eldavik.im.function.info.activity.SelectInterestActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class InterestTagFieldEditor extends ProfileFieldEditor {

  /**
   * Set by startEdit and compared in onActivityResult, so a result meant for a different interest
   * list is dropped.
   */
  TagType selectedTagType = null;

  /**
   * 兴趣标签(生活, 美食, 旅游, 运动，宠物)
   */
  public InterestTagFieldEditor(UserModifyInfo userModifyInfo) {
    super(userModifyInfo);
  }

  @Override
  public void startEdit(Activity activity, String key, String value) {
    Intent intent = new Intent(activity, SelectInterestActivity.class);
    selectedTagType = tagTypeOf(key);
    intent.putExtra("tag_type", selectedTagType);
    // With no value the stored list for the key is sent; if there is also no info, no content_tag
    // extra is added.
    if (value == null) {
      if (getInfo() != null) {
        intent.putExtra("content_tag", getSelectedTags(key, getInfo()));
      }
    } else {
      ArrayList<Integer> tags = new ArrayList<>();
      try {
        JSONArray tagJson = new JSONArray(value);
        for (int i = 0; i < tagJson.length(); i++) {
          // optInt yields 0 both for zero and for entries it cannot read as a number, so both are
          // skipped: "[3,0,5]" gives [3, 5].
          if (tagJson.optInt(i) != 0) {
            tags.add(tagJson.optInt(i));
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      intent.putExtra("content_tag", tags);
    }
    activity.startActivityForResult(intent, 7);
  }

  private TagType tagTypeOf(String key) {
    switch (key) {
      case "life":
        return TagType.TAG_TYPE_LIFE;
      case "food":
        return TagType.TAG_TYPE_FOOD;
      case "travel":
        return TagType.TAG_TYPE_TRAVEL;
      case "sport":
        return TagType.TAG_TYPE_SPORT;
      case "pet":
        return TagType.TAG_TYPE_PETS;
      default:
        return null;
    }
  }

  /**
   * An unknown key gives an empty list rather than null.
   */
  private ArrayList<Integer> getSelectedTags(String key, UserModifyInfo data) {
    switch (key) {
      case "life":
        return data.getLife();
      case "food":
        return data.getFood();
      case "travel":
        return data.getTravel();
      case "sport":
        return data.getSport();
      case "pet":
        return data.getPets();
      default:
        return new ArrayList<>();
    }
  }

  private void setSelectedTags(TagType tagType, UserModifyInfo data, ArrayList<Integer> tagIds) {
    switch (tagType) {
      case TAG_TYPE_LIFE:
        data.setLife(tagIds);
        break;
      case TAG_TYPE_FOOD:
        data.setFood(tagIds);
        break;
      case TAG_TYPE_TRAVEL:
        data.setTravel(tagIds);
        break;
      case TAG_TYPE_SPORT:
        data.setSport(tagIds);
        break;
      case TAG_TYPE_PETS:
        data.setPets(tagIds);
        break;
      default:
        break;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK && requestCode == 7) {
      ArrayList<Integer> selectedTags = data.getIntegerArrayListExtra("result_tag");
      TagType tagType = (TagType) data.getSerializableExtra("tag_type");
      // Enum constants are singletons, so == compares the type itself.
      if (selectedTagType == tagType) {
        if (getInfo() != null) {
          setSelectedTags(tagType, getInfo(), selectedTags);
        }

        // Ids keep their picked order, so [2, 4] is dispatched as "[2,4]".
        JSONArray interestValue = new JSONArray();
        for (Integer tagId: selectedTags) {
          interestValue.put(tagId);
        }
        dispatchValue(getKey(), interestValue.toString());
      }
    }
  }


}
