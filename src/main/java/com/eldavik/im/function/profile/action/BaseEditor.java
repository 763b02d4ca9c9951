/*
 * Base for field editors: it holds the key the editor is registered under, the manager that
 * receives its results and an optional formatter applied to each outgoing value.
 */
package com.eldavik.im.function.profile.action;

public abstract class BaseEditor implements Editor {

    private EditorManager manager;
    private String key;
    protected Formatter formatter;

    public void setKey(String tag) {
        this.key = tag;
    }

    public String getKey() {
        return this.key;
    }

    public void setManager(EditorManager manager) {
        this.manager = manager;
    }

    /**
     * With no manager attached the value is dropped, so setManager must run before an edit
     * finishes; the formatter changes only what listeners receive.
     */
    protected void dispatchValue(String key, String value) {
        if (manager != null) {
            if (formatter != null) {
                value = formatter.format(value);
            }
            manager.notifyValueChanged(key, value);
        }
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    public interface Formatter {
        String format(String src);
    }
}
