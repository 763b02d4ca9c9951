/*
 * Adds to the base scene the comment flag and the user's own answer, and that answer's null value
 * marks an unanswered scene.
 */
package com.eldavik.im.core.network.examination.model;

/**
 * A daily-test scene with its questions, whether a comment may go with the answer, and the current
 * user's choice (null while the scene is not answered).
 */
public class DailyTestSceneModel extends SceneModel {
    public boolean commentable;
    public ChoiceModel my_choice;
}
