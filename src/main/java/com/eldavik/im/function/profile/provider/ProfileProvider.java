/*
 * Serves as the base for the profile section providers: it holds the bound RealmUser and reruns
 * onUserUpdated both on binding and whenever Realm reports a change to that user. bind ignores a
 * repeat of the same user id and moves change listening from the old user to the new one. It
 * attaches the listener only when the object is valid.
 */
package com.eldavik.im.function.profile.provider;

import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.db.RealmUser;
import com.eldavik.im.publics.widget.ViewFactory;

import io.realm.RealmChangeListener;

public abstract class ProfileProvider implements ViewFactory<RealmUser>, RealmChangeListener {

    protected Runnable bindCallback;
    protected RealmUser user;

    protected ProfileProvider() {
    }

    public void onRecycle() {
    }

    @Override
    public void bindView(RealmUser obj, Runnable callback) {
        bind(obj, callback);
    }

    public void bind(RealmUser obj, Runnable callback) {
        bindCallback = callback;
        // Rebinding the same id keeps the current object and listener and skips onUserUpdated, but
        // still stores the new callback.
        if (user != null && obj != null && user.getId().equals(obj.getId())) {
            return;
        }

        if (user != null) {
            user.removeChangeListeners();
        }

        // A null obj keeps the previous user, whose listeners were just removed, and onUserUpdated
        // still runs for it.
        if (obj != null) {
            user = obj;

            // only attach the listener to a valid object
            if (user.isValid()) {
                user.addChangeListener(this);
            }
        }

        if (user != null) {
            onUserUpdated();
        }
    }

    /**
     * True only when the view exists and its context is a destroyed BaseActivity; before
     * createView it is false.
     */
    public boolean isContextDestroyed() {
        return getView() != null &&
                getView().getContext() instanceof BaseActivity &&
                ((BaseActivity) getView().getContext()).isDestroyed();
    }

    @Override
    public void onChange() {
        onUserUpdated();
    }

    public void onUserUpdated() {
    }
}
