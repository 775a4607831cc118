package app.views;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import app.inspection.InspectionItem;
import app.observer.Observer;

/**
 * Base for one inspection field: it observes its item from construction until it, or the view
 * that QuestionAdapter shows for it, is detached from the window.
 */
public abstract class InspectFieldView extends View implements Observer {
   /**
    * The item this field edits; the constructor registers this view as its observer, so it must be
    * non-null.
    */
   protected InspectionItem inspectResult;
   private MainActivity activity;

   public InspectFieldView(MainActivity activity, InspectionItem inspectResult) {
      super(activity);
      this.inspectResult = inspectResult;
      this.activity = activity;
      inspectResult.addObserver(this);
   }

   /**
    * Either icon may be null, and a null icon is skipped.
    */
   protected void tintIcons(ImageView pictureIcon, ImageView arrowIcon) {
      if(pictureIcon != null) {
         // With any photo the color is resource 2131099700. Otherwise extra 2 gives 2131099701,
         // and extra 1 or requiresPicOos gives 2131099701 only when needsRating is true. Example:
         // no photo, extra 1 and needsRating false give 2131099699.
         int color;
         if(this.inspectResult.hasAnyPhoto()) {
            color = ContextCompat.getColor(this.activity, 2131099700);
         } else {
            int extra = this.inspectResult.getExtra();
            if(extra == 2) {
               color = ContextCompat.getColor(this.activity, 2131099701);
            } else if(extra != 1 && !this.activity.inspection.requiresPicOos()) {
               color = ContextCompat.getColor(this.activity, 2131099699);
            } else if(!this.inspectResult.needsRating()) {
               color = ContextCompat.getColor(this.activity, 2131099699);
            } else {
               color = ContextCompat.getColor(this.activity, 2131099701);
            }
         }

         // mutate gives this icon its own drawable state, so the filter does not spread to other
         // views that share the same drawable.
         pictureIcon.getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
      }

      if(arrowIcon != null) {
         int visibility;
         // The arrow gets visibility 0 only for ratings 0 or 8 and never in a NumberFieldView;
         // every other case gets 4.
         if(this.getClass() != NumberFieldView.class && (this.inspectResult.getRatingIndex() == 0 || this.inspectResult.getRatingIndex() == 8)) {
            visibility = 0;
         } else {
            visibility = 4;
         }

         arrowIcon.setVisibility(visibility);
         if(this.inspectResult.getRatingIndex() == 8) {
            int color = ContextCompat.getColor(this.activity, 2131099700);
            arrowIcon.getDrawable().mutate().setTint(color);
         } else {
            // Clearing the tint list undoes the rating 8 tint once the rating moves away from 8.
            arrowIcon.getDrawable().mutate().setTintList(null);
         }
      }

   }

   public abstract View getView();

   public InspectionItem getInspectResult() {
      return this.inspectResult;
   }

   @Override
   public void onDetachedFromWindow() {
      // Balances the addObserver in the constructor, so a detached view stops receiving updates.
      this.inspectResult.removeObserver(this);
      super.onDetachedFromWindow();
   }
}
