/*
 * Holds the image pair for one conversation, the target's image and the user's own, next to the
 * conversation target id, through plain getters and setters; GetChatGuideImageCallback hands a
 * filled model back to its caller.
 */
package io.rong.imkit.model;

public class ChatGuideImageModel {

    private String conversationTargetId;
    private String targetImage;
    private String myImage;

    public String getConversationTargetId() {
        return conversationTargetId;
    }

    public void setConversationTargetId(String conversationTargetId) {
        this.conversationTargetId = conversationTargetId;
    }

    public String getTargetImage() {
        return targetImage;
    }

    public void setTargetImage(String targetImage) {
        this.targetImage = targetImage;
    }

    public String getMyImage() {
        return myImage;
    }

    public void setMyImage(String myImage) {
        this.myImage = myImage;
    }

    /**
     * A single-method callback that receives the model once it has been obtained.
     */
    public interface GetChatGuideImageCallback {

        void onGetChatGuideImageModel(ChatGuideImageModel chatGuideImageModel);
    }
}
