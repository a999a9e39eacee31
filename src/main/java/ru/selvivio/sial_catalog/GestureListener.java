/*
 * Turns vertical scroll gestures into list steps on the Sial activity: dragging down steps back,
 * dragging up steps forward, and flings are consumed without action.
 */
package ru.selvivio.sial_catalog;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureListener extends GestureDetector.SimpleOnGestureListener {
		
		final Sial activity;
        GestureListener(Sial main){
        	this.activity=main;
        }

        @Override

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,

            float velocityY) {

        	
            return true;

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        	// Steps are the scroll delta truncated to int, divided by 100 and made positive:
        	// distanceY -250 gives -2, so prev(2), and deltas under 100 pixels give 0 steps.
        	if(e1.getY()<e2.getY()){ activity.prev( (int) distanceY/100<0 ? -( (int) distanceY/100 ): (int) distanceY/100); }
    	    if(e1.getY()>e2.getY()){ activity.next( (int) distanceY/100<0 ? -( (int) distanceY/100 ): (int) distanceY/100) ; }
    	    

            return true;

        }	        
}
