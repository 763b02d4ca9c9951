/*
 * Routes edit requests by key to registered editors, using a default editor for unregistered keys,
 * and passes their results on to listeners. Editors report back through notifyValueChanged, which
 * they reach through the manager set on them at registration. The owning activity must forward its
 * onActivityResult here. Every editor then sees each result and filters it by request code.
 */
package com.eldavik.im.function.profile.action;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditorManager {
    private Map<String, BaseEditor> editors;
    private BaseEditor defaultEditor;
    private Activity activity;
    private List<Listener> listeners;

    public EditorManager(Activity activity) {
        this.activity = activity;
        editors = new HashMap<>();
        listeners = new ArrayList<>();
    }

    /**
     * Gives the editor this manager and its key, so later dispatches carry the registration key.
     * Registering a key again replaces the earlier editor.
     */
    public void register(String key, @Nullable BaseEditor editor) {
        editor.setManager(this);
        editors.put(key, editor);
        editor.setKey(key);
    }

    public void setDefaultEditor(@NonNull BaseEditor editor) {
        defaultEditor = editor;
        defaultEditor.setManager(this);
    }

    @Deprecated
    public void setListener(Listener listener) {
        // Replaces all existing listeners with at most one.
        listeners.clear();
        if (listener != null) {
            addListener(listener);
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void notifyValueChanged(String key, String value) {
        for (Listener listener : listeners) {
            if (listener != null) {
                listener.onValueChanged(key, value);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every registered editor gets the result, and the default editor gets it after them; each
        // one checks the request code itself.
        Collection<BaseEditor> values = editors.values();
        for (BaseEditor editor : values) {
            editor.onActivityResult(requestCode, resultCode, data);
        }
        if (defaultEditor != null) {
            defaultEditor.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void startEditing(String key, String value) {
        BaseEditor editor = getEditor(key);
        if (editor != null) {
            // Exceptions thrown by startEdit are printed instead of propagating to the caller.
            try {
                editor.startEdit(activity, key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public BaseEditor getEditor(String key) {
        BaseEditor editor;
        // An unregistered key gets the default editor, which may be null; in that case
        // startEditing does nothing.
        if (editors.containsKey(key)) {
            editor = editors.get(key);
        } else {
            editor = defaultEditor;
        }
        return editor;
    }

    public interface Listener {
        void onValueChanged(String key, String value);
    }
}
