/*
 * Returns the QuestionArea implementation for a display direction code, and uses the vertical area
 * when the code matches no known direction.
 */
package com.eldavik.im.function.examination.widget;

import android.content.Context;

import com.eldavik.im.core.network.examination.model.DisplayDirection;

public class QuestionAreaFactory {

    /**
     * @return 问题的布局容器
     */
    public static QuestionArea create(Context context, int displayDirection) {
        // A null from fromValue, or any direction outside the two cases below, falls through to
        // the vertical area.
        DisplayDirection dd = DisplayDirection.fromValue(displayDirection);

        if (dd != null) {
            switch (dd) {
                case Vertical:
                    return new VerticalQuestionArea(context);
                case Horizontal:
                    return new HorizontalQuestionArea(context);
            }
        }

        return new VerticalQuestionArea(context);
    }
}
