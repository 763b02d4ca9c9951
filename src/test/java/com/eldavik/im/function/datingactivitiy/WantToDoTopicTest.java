/*
 * Checks that a topic picked on WantToDoActivity ends up saved, by reading the user's chatting
 * topics straight from the API service before and after. selectedTopics subscribes to
 * getChattingTopics, collects the names marked selected, and waits until the observer has stored
 * them. The page is opened with its first-time intent, the topic is tapped and saved with the
 * complete button, and the page closing marks the end of the save.
 */
package com.eldavik.im.function.datingactivitiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.eldavik.im.R;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.ChattingTopicListModel;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;
import com.eldavik.im.testing.Views;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import io.reactivex.observers.DisposableObserver;

/** "What I want to do": picking a topic and saving it keeps it among the user's topics. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class, qualifiers = "w411dp-h891dp")
public class WantToDoTopicTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aPickedTopicIsSaved() {
        SignedIn.as("13800000002", "abc123");
        // The topic must not be selected at the start, or the final check would pass without the
        // page doing anything.
        assertTrue(selectedTopics().toString(), !selectedTopics().contains("爬山"));
        ActivityController<WantToDoActivity> controller = Robolectric.buildActivity(WantToDoActivity.class,
                WantToDoActivity.createFirstTimeIntent(RooGooApplication.getInstance2())).setup();
        View root = controller.get().getWindow().getDecorView();
        Backend.runUntil("the topics", () -> Views.byText(root, "爬山") != null, 8000);

        Views.clickText(root, "爬山");
        Views.click(root, R.id.button_complete);
        // The topics are read only after the page has finished, since an earlier read could still
        // see the old list.
        Backend.runUntil("the page to close", () -> controller.get().isFinishing(), 8000);
        assertTrue(selectedTopics().toString(), selectedTopics().contains("爬山"));
    }

    private static List<String> selectedTopics() {
        // The AtomicReference carries the result out of the observer callback; null means no
        // answer yet, which the wait below relies on.
        AtomicReference<List<String>> selected = new AtomicReference<>();
        ApiServiceLocator.getService().getChattingTopics().subscribe(new DisposableObserver<ChattingTopicListModel>() {
            @Override
            public void onNext(ChattingTopicListModel model) {
                List<String> names = new ArrayList<>();
                for (ChattingTopicListModel.ChattingTopicModel topic : model.topics) {
                    if (topic.selected) names.add(topic.name);
                }
                selected.set(names);
            }

            @Override
            public void onError(Throwable e) {
                // A failed request becomes an AssertionError that carries the cause.
                throw new AssertionError(e);
            }

            @Override
            public void onComplete() {
            }
        });
        // With no topics selected, the list is empty rather than null, so the wait still ends.
        Backend.runUntil("the user's topics", () -> selected.get() != null, 5000);
        return selected.get();
    }
}
