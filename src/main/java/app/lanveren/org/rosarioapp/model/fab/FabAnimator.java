/*
 * Controls a floating action button's visibility: one helper shows it after a short fixed delay,
 * the other hides it when a list scrolls down and shows it again when the list scrolls up.
 */
package app.lanveren.org.rosarioapp.model.fab;

import android.os.CountDownTimer;
import android.support.design.widget.FloatingActionButton;
import android.widget.ListView;

import app.lanveren.org.rosarioapp.model.scroll.ScrollDirectionListener;

public class FabAnimator {
    public static final void showAfterDelay(final FloatingActionButton fab) {
        // The tick interval equals the total duration, so onTick does no work and onFinish shows
        // the button about 400 ms after the call.
        new CountDownTimer(400L, 400L) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                fab.show();
            }
        }.start();
    }

    public static final void attachScrollHide(final FloatingActionButton fab, ListView listView) {
        ScrollDirectionListener.DirectionListener directionListener = new ScrollDirectionListener.DirectionListener() {
            @Override
            public void onScrollDown() {
                fab.hide();
            }

            @Override
            public void onScrollUp() {
                fab.show();
            }
        };

        ScrollDirectionListener listener = new ScrollDirectionListener(listView, 8, directionListener);
        // A ListView holds a single scroll listener, so this replaces any listener that was set
        // before.
        listView.setOnScrollListener(listener);
    }
}
