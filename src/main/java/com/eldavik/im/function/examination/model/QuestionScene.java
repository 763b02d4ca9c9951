/*
 * Holds one question with the scene it belongs to; both option areas show the scene text first and
 * then the question text in bold.
 */
package com.eldavik.im.function.examination.model;

import com.eldavik.im.core.network.examination.model.QuestionModel;
import com.eldavik.im.core.network.examination.model.SceneModel;

/**
 * 题目及其所属场景
 */
public class QuestionScene {

    QuestionModel question;
    SceneModel scene;

    /**
     * Neither argument is checked for null, but bindView reads the text of both.
     */
    public QuestionScene(QuestionModel q, SceneModel scene) {
        question = q;
        this.scene = scene;
    }

    public QuestionModel getQuestion() {
        return question;
    }

    public SceneModel getScene() {
        return scene;
    }
}
