/*
 * Touch listener that lets touches inside a dialog's content view pass through and hands touches
 * outside it to the dialog as an altered copy of the event. The content bounds are shifted by the
 * left and top of the rect given at construction.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class DialogTouchListener implements View.OnTouchListener {
   private final Dialog dialog;
   private final int touchSlop;
   private final int left;
   private final int top;

   public DialogTouchListener(Dialog dialog, Rect activityRect) {
      this.dialog = dialog;
      this.left = activityRect.left;
      this.top = activityRect.top;
      // Density-scaled slop, used only for the relocation done on API levels below 28.
      this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
   }

   @Override
   public boolean onTouch(View view, MotionEvent event) {
      View content = view.findViewById(16908290);
      // Example: an offset of (0, 50) and content at (10, 20) sized 300 by 400 give bounds from
      // (10, 70) to (310, 470).
      int l = this.left + content.getLeft();
      int r = l + content.getWidth();
      int t = this.top + content.getTop();
      int b = t + content.getHeight();
      RectF rect = new RectF((float)l, (float)t, (float)r, (float)b);
      if (rect.contains(event.getX(), event.getY())) {
         // Returning false leaves the event to the view's normal handling.
         return false;
      } else {
         // Only the copy is altered, so the event the framework delivered stays as it is.
         MotionEvent copy = MotionEvent.obtain(event);
         int action = event.getAction();
         if (action == 1) {
            copy.setAction(4);
         }

         if (Build.VERSION.SDK_INT < 28) {
            copy.setAction(0);
            // With a slop of 16 the copy lands at (-17, -17), one pixel beyond the slop outside
            // the window.
            copy.setLocation((float)(-this.touchSlop - 1), (float)(-this.touchSlop - 1));
         }

         view.performClick();
         return this.dialog.onTouchEvent(copy);
      }
   }
}
