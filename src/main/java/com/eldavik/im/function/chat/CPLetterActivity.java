/*
 * Screen with a toolbar that loads one letter by the id in its intent and fills the to, content
 * and from views. The request starts in onCreate, and bindLifecycle wraps its observer. A
 * successful response that carries a letter goes to showLetter. Any other outcome ends in a toast
 * and leaves the views as inflated.
 */
package com.eldavik.im.function.chat;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.CPLetterResponseModel;
import com.eldavik.im.core.component.BaseActivity;

import io.reactivex.observers.DisposableObserver;

/**
 * A letter one member of a couple wrote to the other during a CP activity ("letter_id"), opened
 * from its link: who it is to, the letter, who it is from.
 */
public class CPLetterActivity extends BaseActivity {

    @Override
    protected boolean needsToolBar() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_cp_letter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.cp_letter_title);
        // A missing extra gives 0, and that id is still sent in the request.
        int letterId = getIntent().getIntExtra("letter_id", 0);
        ApiServiceLocator.getService().getCpLetter(letterId)
                .subscribe(bindLifecycle(new DisposableObserver<CPLetterResponseModel>() {
                    @Override
                    public void onNext(CPLetterResponseModel response) {
                        // A success flag without a letter is handled like a failure, and the
                        // response's message is toasted.
                        if (response.isSuccess() && response.letter != null) {
                            showLetter(response.letter);
                        } else {
                            Toast.makeText(CPLetterActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error shows the generic network message and leaves the screen open
                        // with empty views.
                        Toast.makeText(CPLetterActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * The names go into formatted resource strings, so the wording around the to and from names
     * comes from resources.
     */
    private void showLetter(CPLetterResponseModel.CPLetter letter) {
        ((TextView) findViewById(R.id.letter_to)).setText(getString(R.string.cp_letter_to, letter.to_user_name));
        ((TextView) findViewById(R.id.letter_content)).setText(letter.content);
        ((TextView) findViewById(R.id.letter_from)).setText(getString(R.string.cp_letter_from, letter.from_user_name));
    }
}
