/*
 * Turns taps on RecyclerView children into ItemClickListener calls. A GestureDetector watches the
 * touch events offered for interception. When it reports a single tap-up over a child, that
 * child's View goes to the listener. Interception is always declined, so scrolling and other touch
 * handling continue as usual.
 */
package com.renlania;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector gestureDetector;
    private ItemClickListener listener;

    RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final ItemClickListener listener) {
        this.listener = listener;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && listener != null) {
                    recyclerView.getChildPosition(child);
                }
            }


            // Returning true makes gestureDetector.onTouchEvent return true for the up event of a
            // tap, which triggers onItemClick below.
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View childView = view.findChildViewUnder(e.getX(), e.getY());
        // The detector is fed only events that land on a child while a listener is set; with a
        // null listener nothing is dispatched.
        if (childView != null && this.listener != null && this.gestureDetector.onTouchEvent(e)) {
            ItemClickListener listener = this.listener;
            view.getChildPosition(childView);
            listener.onItemClick(childView);
        }

        // false leaves the event with the RecyclerView, so onTouchEvent here is not called for it.
        return false;
    }

    public void onTouchEvent(RecyclerView arg0, MotionEvent arg1) {
    }

    public void onRequestDisallowInterceptTouchEvent(boolean b) {
    }

}
