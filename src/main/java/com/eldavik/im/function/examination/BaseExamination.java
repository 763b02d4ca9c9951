package com.eldavik.im.function.examination;

import android.content.Context;
import android.os.SystemClock;

import com.eldavik.im.core.network.examination.model.QuestionModel;
import com.eldavik.im.core.network.examination.model.SceneModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The examination manipulation interface.
 */
public abstract class BaseExamination {


    /**
     * Implementations cast this to an activity type when verifying, so it must be an activity
     * context there.
     */
    protected Context context;
    /**
     * Whether timing is enabled.
     */
    protected boolean timingEnabled = false;
    /**
     * The timing start timestamp.
     */
    protected long startTime = 0L;
    /**
     * examination loaded state
     */
    protected boolean loaded = false;
    /**
     * The examination event listener
     */
    private List<ExaminationListener> listeners;

    public BaseExamination(Context context) {
        this.context = context;
        // The list is the lock object for every listener operation, so it must never be
        // reassigned.
        listeners = new ArrayList<>();
    }

    /**
     * Get the answer id of question with questionId.
     *
     * @param questionId The question id.
     * @return answer id or -1 if questionId not found or not answered.
     */
    public abstract long getAnswer(long questionId);

    /**
     * Save the answer of a question. This operation should be cached and submitted at {@link #submit()}.
     */
    public abstract void saveAnswer(long questionId, long answerId);

    /**
     * Load the questionModel settings from json.
     */
    public abstract void loadFromJson(String jsonStr);

    /**
     * Load the questions from server unless they are already loaded.
     */
    public abstract void loadQuestions();

    /**
     * Whether there are more questions followed this one.
     */
    public abstract boolean hasNext();

    /**
     * Whether there are more questions before this one.
     */
    public abstract boolean hasPrevious();

    /**
     * Move to next question.
     */
    public abstract boolean moveNext();

    /**
     * Move to previous question.
     */
    public abstract boolean movePrevious();

    /**
     * Submit cached answers.
     */
    public abstract void submit();

    /**
     * Get current question holder.
     */
    protected abstract QuestionModel getCurrentQuestion();

    /**
     * Get current scene holder.
     */
    protected abstract SceneModel getCurrentScene();

    /**
     * Get the current question index.
     */
    protected abstract int getCurrentIndex();

    /**
     * Get the total questions count.
     */
    protected abstract int getTotalCount();

    /**
     * Add event listener to this.
     */
    public void addListener(ExaminationListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Remove event listener from this.
     */
    public void removeListener(ExaminationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * To enable timing.
     */
    public void setTimingEnabled(boolean enabled) {
        // Only affects timing from the next notifyLoadState call on; a clock already started keeps
        // running.
        this.timingEnabled = enabled;
    }

    /**
     * Set only after a successful parse or fetch; it stays false after a failed load.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Notify listeners.
     */
    protected void notifyProgress() {
        // Nothing is reported before a question is set, e.g. for a package without scenes.
        if (getCurrentQuestion() == null) {
            return;
        }
        // Listeners are called while the list lock is held, so a listener that adds or removes a
        // listener from another thread blocks until the loop ends.
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onProgress(getCurrentIndex(), getTotalCount(), getCurrentScene(), getCurrentQuestion(), getAnswer(getCurrentQuestion().id));
            }
        }
    }

    /**
     * Notify listeners that examination is loaded either successfully or not.
     */
    protected void notifyLoadState() {
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onLoaded(isLoaded());
            }
        }
        // Timing starts when the load state is reported, even if loading failed; loadQuestions on
        // an already loaded examination restarts the clock.
        if (timingEnabled) {
            startTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Notify listeners that examination is submitted either successfully or not.
     */
    protected void notifySubmitResult(boolean success) {
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onSubmitted(success);
            }
        }
    }

    /**
     * Post an {@link ElapsedEvent} for a submitted package on the event bus.
     * @param packageId The questionnaire package id.
     */
    protected void postElapsedTime(long packageId) {
        // The value that reaches the bus in elapsedMillis is the time elapsed since startTime, or 0
        // when timing never started.
        EventBus.getDefault().post(new ElapsedEvent(startTime != 0L ? SystemClock.elapsedRealtime() - startTime : 0));
    }

    //---------------------------------------- nested types ----------------------------------------

    /**
     * This is the examination listener to get the current examination progress.
     */
    public interface ExaminationListener {

        /**
         * Called when examination is loaded.
         *
         * @param success True if load success, false if failed.
         */
        void onLoaded(boolean success);

        /**
         * Called when examination progress change.
         */
        void onProgress(int currentIndex, int totalCount, SceneModel currentScene, QuestionModel currentQuestion, long answerId);

        /**
         * Called when examination is submited.
         *
         * @param success True if submit success, false if failed.
         */
        void onSubmitted(boolean success);
    }

    /**
     * Being a non-static inner class, each event holds a reference to the examination that created
     * it.
     */
    public class ElapsedEvent {
        public long elapsedMillis;

        public ElapsedEvent(long elapsedMillis) {
            this.elapsedMillis = elapsedMillis;
        }
    }
}
