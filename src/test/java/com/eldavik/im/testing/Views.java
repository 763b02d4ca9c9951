/*
 * Depth-first searches over a view tree that prune any subtree whose root is not VISIBLE. Children
 * are visited from last to first, so among overlapping siblings the one drawn on top is found
 * first. The click helpers turn a miss into an AssertionError. texts instead walks children in
 * index order and collects the text of every visible TextView, hidden ones excluded.
 */
package com.eldavik.im.testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Finds shown views the way a user sees them: the topmost visible one first. */
public final class Views {
    private Views() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, Class<T> type) {
        // A GONE or INVISIBLE view hides its whole subtree, so nothing below it is searched.
        if (root.getVisibility() != View.VISIBLE) return null;
        // The root is tested before its children, so a matching ViewGroup is returned rather than
        // a match inside it.
        if (type.isInstance(root)) return (T) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static View byId(View root, int id) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root.getId() == id) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = byId(group.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static TextView byText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        // Exact comparison of getText().toString(), case and spaces included; subclasses of
        // TextView such as Button match too.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                TextView found = byText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void click(View root, int id) {
        View view = byId(root, id);
        if (view == null) throw new AssertionError("nothing shown with id " + root.getResources().getResourceEntryName(id));
        view.performClick();
    }

    /** Taps the shown text: the tap goes to the text or, when it takes none, to its clickable parent. */
    public static void clickText(View root, String text) {
        View view = byText(root, text);
        if (view == null) throw new AssertionError("nothing shown reads \"" + text + "\"");
        // Climbs until a clickable view is found or the parent is no longer a View; if nothing is
        // clickable, the topmost view reached gets the click.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The texts of the shown text views, in drawing order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            // Index order here, unlike the finders, so the list follows the order the views are
            // drawn in.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
