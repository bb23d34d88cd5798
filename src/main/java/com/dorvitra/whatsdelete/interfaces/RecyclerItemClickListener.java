/*
 * Turns touches on a RecyclerView into item tap and long-press callbacks by feeding each
 * intercepted event through a GestureDetector. A tap is reported from onInterceptTouchEvent when
 * the detector reports a single tap up. A long press is reported from inside the detector's
 * onLongPress callback. Both find the item view under the touch point and pass its adapter
 * position to the listener.
 */
package com.dorvitra.whatsdelete.interfaces;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener
        implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view , int position);

        void onItemLongClick(View view, int position);
    }

    private GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public void onLongPress(MotionEvent e) {

                        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());

                        if (child != null && listener != null) {
                            // getChildAdapterPosition returns RecyclerView.NO_POSITION when the
                            // item's adapter position is not known, for example while the adapter
                            // is updating.
                            listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child ));
                        }
                    }
                    // Returning true makes gestureDetector.onTouchEvent return true for the
                    // finger-lift of a tap, which is the signal onInterceptTouchEvent waits for.
                    @Override public boolean onSingleTapUp(MotionEvent e) {
                        return true;
                    }
                });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {

        View childView = view.findChildViewUnder(e.getX(), e.getY());

        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(childView, view.getChildAdapterPosition(childView));
        }

        // Returning false never claims the touch stream, so child views still receive every event
        // and this class's onTouchEvent is not called.
        return false;
    }



    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) { }

    @Override
    public void onRequestDisallowInterceptTouchEvent (boolean disallowIntercept){}
}
