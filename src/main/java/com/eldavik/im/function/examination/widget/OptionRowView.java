/*
 * A row view that pairs an OptionDrawableView marker with the option text and a tip label saying
 * whose answer the option is. setAnswerTip is the main entry point. It marks the marker selected
 * and, for each AnswerType, sets the tip text, the tip colour and the marker's fill type; for
 * TYPE_NONE it hides the tip and unselects the marker. The other setters pass line settings to the
 * marker, set text, show or hide the tip, and grey out the row.
 */
package com.eldavik.im.function.examination.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eldavik.im.R;

public class OptionRowView extends FrameLayout {

    private TextView tipView;

    private TextView optionText;

    private OptionDrawableView drawableView;

    private AnswerType answerTip;

    /**
     * Whose answer an option shows; OptionDrawableView uses it to choose the fill colour of a
     * selected marker.
     */
    public enum AnswerType{
        TYPE_SAME,  //一致
        TYPE_MY,     //你的回答
        TYPE_HIS,    //他的回答
        TYPE_HER,    //她的回答
        TYPE_NONE,
        TYPE_FORCE
    }

    public void setIsEntend(boolean isEntend){
        if(isEntend){
            drawableView.setIsDrawLine(true);
        }
        else{
            drawableView.setIsDrawLine(false);
        }
    }

    /**
     * Selects the marker first, so every type except TYPE_NONE draws the filled circle.
     */
    public void setAnswerTip(AnswerType type){
        answerTip = type;
        drawableView.setSelected(true);

        switch(type){
            case TYPE_SAME:
                tipView.setText(getContext().getString(R.string.option_answer_type_same));
                tipView.setTextColor(getResources().getColor(R.color.main_color));
                drawableView.setAnswerType(AnswerType.TYPE_SAME);
                break;
            case TYPE_MY:
                tipView.setText(getContext().getString(R.string.option_answer_type_my));
                tipView.setTextColor(getResources().getColor(R.color.option_my_tip_text));
                drawableView.setAnswerType(AnswerType.TYPE_MY);
                break;
            case TYPE_HIS:
                tipView.setText(getContext().getString(R.string.option_answer_type_his));
                tipView.setTextColor(getResources().getColor(R.color.info_user_name_text_color));
                drawableView.setAnswerType(AnswerType.TYPE_HIS);
                break;
            case TYPE_HER:
                tipView.setText(getContext().getString(R.string.option_answer_type_her));
                tipView.setTextColor(getResources().getColor(R.color.info_user_name_text_color));
                drawableView.setAnswerType(AnswerType.TYPE_HER);
                break;
            // This is the only case that unselects the marker and hides the tip. A later call with
            // another type does not show the tip again, so setVisibilityOfAnsTip(true) is needed.
            case TYPE_NONE:
                tipView.setVisibility(View.GONE);
                drawableView.setSelected(false);
                optionText.setTextColor(Color.BLACK);
                break;
            // Shown the same way as TYPE_MY, with the same tip text and colour. The marker gets
            // TYPE_MY rather than TYPE_FORCE, so it fills grey, and the option text turns black.
            case TYPE_FORCE:
                tipView.setText(getContext().getString(R.string.option_answer_type_my));
                tipView.setTextColor(getResources().getColor(R.color.option_my_tip_text));
                drawableView.setAnswerType(AnswerType.TYPE_MY);
                optionText.setTextColor(Color.BLACK);
                break;
            default:
                break;
        }
    }

    /**
     * Takes one of OptionDrawableView's LINE_MODE_ values.
     */
    public void setModeOfIcon(int mode){
        drawableView.setLineMode(mode);
    }

    public void setOptionText(String text){
        optionText.setText(text);
    }

    public void setVisibilityOfAnsTip(boolean isShow){
        if(isShow){
            tipView.setVisibility(View.VISIBLE);
        }
        else{
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * Greys the tip and the option text and switches the marker's highlight to the muted grey,
     * which redraws the marker.
     */
    public void setForceDisable(Context context){
        tipView.setTextColor(context.getResources().getColor(R.color.assistant_color_grey));
        optionText.setTextColor(context.getResources().getColor(R.color.assistant_color_grey));
        drawableView.setMutedColor();
    }

    protected OptionRowView() {
        super(null);
    }
}
