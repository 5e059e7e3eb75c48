/*
 * Two helpers for activity scene transitions: one assembles the shared-element pairs, leaving out
 * any view that is missing, and the other reaches into TransitionManager by reflection to forget
 * an activity's decor view.
 */
package com.ixrolia.driver.utils;

import android.app.Activity;
import android.support.v4.util.Pair;
import android.transition.TransitionManager;
import android.view.View;
import android.view.Window;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransitionHelper {

    /**
     * The shared elements for a scene transition: the status and navigation bar backgrounds when
     * asked for, so that they do not flash, then the given pairs; pairs without a view are left out.
     */
    @SafeVarargs
    @SuppressWarnings("unchecked")
    public static Pair<View, String>[] createSafeTransitionParticipants(Activity activity, boolean includeStatusBar, Pair<View, String>... otherParticipants) {
        List<Pair<View, String>> participants = new ArrayList<>();
        if (includeStatusBar) {
            View decor = activity.getWindow().getDecorView();
            // findViewById returns null when the window has no such bar, as in full screen, and
            // addParticipant then skips it.
            addParticipant(participants, decor.findViewById(android.R.id.statusBarBackground), Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME);
            addParticipant(participants, decor.findViewById(android.R.id.navigationBarBackground), Window.NAVIGATION_BAR_BACKGROUND_TRANSITION_NAME);
        }
        for (Pair<View, String> participant : otherParticipants)
            addParticipant(participants, participant.first, participant.second);
        // toArray with a zero-length array allocates one of the right size; the cast is unchecked
        // because a generic array cannot be created directly.
        return participants.toArray(new Pair[0]);
    }

    private static void addParticipant(List<Pair<View, String>> participants, View view, String name) {
        if (view != null)
            participants.add(Pair.create(view, name));
    }

    /**
     * TransitionManager keeps its running transitions per scene root in a static field, and so the
     * activity's decor view, until they end. This drops the activity's entry.
     */
    @SuppressWarnings("unchecked")
    public static void removeActivityFromTransitionManager(Activity activity) {
        try {
            Field field = TransitionManager.class.getDeclaredField("sRunningTransitions");
            field.setAccessible(true);
            // The field holds a ThreadLocal, so this reads the calling thread's map and belongs on
            // the main thread, where transitions run; both the reference and the map it points to
            // may be absent.
            WeakReference<Map<View, ?>> running = ((ThreadLocal<WeakReference<Map<View, ?>>>) field.get(null)).get();
            if (running != null && running.get() != null)
                running.get().remove(activity.getWindow().getDecorView());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
