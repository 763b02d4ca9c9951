/*
 * Realm row holding two image strings, one for the conversation target and one for the user, keyed
 * by the conversation target id. It copies to and from ChatGuideImageModel.
 */
package com.eldavik.im.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.rong.imkit.model.ChatGuideImageModel;

public class RealmChatGuideImage extends RealmObject {
    /**
     * Primary key, so Realm holds at most one row per conversation target id.
     */
    @PrimaryKey
    private String conversationTargetId;
    private String targetImage;
    private String myImage;

    /**
     * Kept next to the copying constructor because Realm creates instances through a public
     * no-argument constructor.
     */
    public RealmChatGuideImage() {
    }

    /**
     * Copies all three values from the model; a null imageModel throws NullPointerException.
     */
    public RealmChatGuideImage(ChatGuideImageModel imageModel) {
        setConversationTargetId(imageModel.getConversationTargetId());
        setMyImage(imageModel.getMyImage());
        setTargetImage(imageModel.getTargetImage());
    }

    public String getConversationTargetId() {
        return realmGet$conversationTargetId();
    }

    public void setConversationTargetId(String conversationTargetId) {
        realmSet$conversationTargetId(conversationTargetId);
    }

    public String getTargetImage() {
        return realmGet$targetImage();
    }

    public void setTargetImage(String targetImage) {
        realmSet$targetImage(targetImage);
    }

    public String getMyImage() {
        return realmGet$myImage();
    }

    public void setMyImage(String myImage) {
        realmSet$myImage(myImage);
    }

    /**
     * Builds a new model from the accessors, so edits to the returned model never reach this row.
     */
    public ChatGuideImageModel toChatGuideImageModel() {
        ChatGuideImageModel model = new ChatGuideImageModel();
        model.setConversationTargetId(realmGet$conversationTargetId());
        model.setMyImage(realmGet$myImage());
        model.setTargetImage(realmGet$targetImage());
        return model;
    }

    public String realmGet$conversationTargetId() {
        return conversationTargetId;
    }

    public String realmGet$myImage() {
        return myImage;
    }

    public String realmGet$targetImage() {
        return targetImage;
    }

    public void realmSet$conversationTargetId(String conversationTargetId) {
        this.conversationTargetId = conversationTargetId;
    }

    public void realmSet$myImage(String myImage) {
        this.myImage = myImage;
    }

    public void realmSet$targetImage(String targetImage) {
        this.targetImage = targetImage;
    }
}
