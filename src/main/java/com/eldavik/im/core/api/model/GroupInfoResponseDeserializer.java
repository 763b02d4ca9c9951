/*
 * Custom JSON deserializer that chooses the group model class at runtime. The whole response is
 * first parsed generically. If it has a non-null "group" object, that object is parsed again
 * through the context into the class that GroupType maps its gp_type to. The result replaces the
 * generic group field.
 */
package com.eldavik.im.core.api.model;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.chat.model.GroupType;

import java.lang.reflect.Type;

public class GroupInfoResponseDeserializer implements JsonDeserializer<GroupInfoResponse> {


    @Override
    public GroupInfoResponse deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        return deserializeGroupInfo(json, type, context);
    }


    public GroupInfoResponse deserializeGroupInfo(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        Logger.info("GroupInfoResponseDeserializer", "deserialize ： " + json.toString());
        // A plain Gson with no registered adapters parses the outer object, so this deserializer
        // is not re-entered for GroupInfoResponse.
        Gson gson = new Gson();
        GroupInfoResponse groupInfoResponse = gson.fromJson(json, GroupInfoResponse.class);
        JsonObject jsonObject = json.getAsJsonObject();
        if (jsonObject.has("group") && !jsonObject.get("group").isJsonNull()) {
            JsonObject groupJsonObject = jsonObject.get("group").getAsJsonObject();
            // The group object must contain gp_type; if it is absent, get returns null and
            // getAsString throws a NullPointerException.
            String gpTypeKey = groupJsonObject.get("gp_type").getAsString();
            GroupType groupType = GroupType.fromKey(gpTypeKey);
            // the concrete model class depends on the group's gp_type
            Class<? extends GroupInfoModel> modelClass = groupType.getInfoModelClass();
            GroupInfoModel groupInfoModel = context.deserialize(groupJsonObject, modelClass);
            groupInfoResponse.group = groupInfoModel;
        }
        return groupInfoResponse;
    }

}
