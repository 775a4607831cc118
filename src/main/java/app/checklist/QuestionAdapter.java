/*
 * Builds one checklist row per inspection item for a ListView: getView inflates or reuses the row
 * layout, puts a field view chosen by the item's input type at the front of the row's item layout,
 * then bindText fills the label and updateStatusIcons tints the status and repair icons. The item
 * being bound is kept in a shared field, so bindText and updateStatusIcons give correct results
 * only when called from getView right after that field is set. Taps on either icon come back to
 * onClick, which finds the tapped row's position through the ListView and then opens a photo,
 * confirm or repair dialog, or clears the repair rating.
 */
package app.checklist;

import app.views.CheckBoxFieldView;
import app.views.NumberFieldView;
import app.views.RadioFieldView;
import app.views.SpinnerFieldView;
import app.views.StatusLabelRow;
import app.views.StatusRadioRow;
import app.views.TextFieldView;
import app.views.InspectFieldView;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.dialogs.ConfirmDialog;
import app.dialogs.PhotoAttachFragment;
import app.dialogs.RepairDialog;
import app.inspection.InspectionItem;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import java.util.ArrayList;

/**
 * The Class QuestionAdapter is used for displaying the inspection items in the listview
 *
 * @see InspectionItem
 */

public class QuestionAdapter extends ArrayAdapter<InspectionItem> implements View.OnClickListener {
    /**
     * Time of the last accepted icon tap, shared by the status and repair icons, so a tap on
     * either icon within two seconds of an accepted tap on the other is also ignored.
     */
    private long lastClickTime = 0L;
    // Items contained in this listview
    private ArrayList items;
    private FragmentManager fragmentManager;

    private MainActivity activity;

    /**
     * Set by getView for each row being bound and read by bindText and updateStatusIcons; after
     * binding it is not tied to any row, so click handlers look their item up by position instead.
     */
    private InspectionItem item;  // current item.

    /**
     * Instantiates a new question adapter.
     *
     * @param kontext    The context
     * @param resourceId The row layout resource
     * @param iitems     The Inspection Items
     * @param a          Calling Activity
     */

    public QuestionAdapter(Context kontext, int resourceId, ArrayList iitems, MainActivity a) {
        super(kontext, resourceId, iitems);
        items = iitems;
        activity = a;
        fragmentManager = activity.getSupportFragmentManager();
    }


    /**
     * Sets the row label, the dialog showing the item comment and the status icons
     *
     * @param position position of the row
     * @param view     the row view
     */
    @SuppressLint("NewApi")
    private void bindText(int position, View view) {

        TextView llabel = view.findViewById(R.id.question_type);
        // A non-empty secondary label is appended after the main label as small grey superscript;
        // for label "Brakes" and secondary "2" the three spans cover index 6 to 7, so only the "2"
        // is styled.
        String secondary = item.getSecondaryLabel();
        if (secondary != null && secondary.length() > 0) {
            int grey = getContext().getResources().getColor(R.color.secondarylabel);
            SpannableStringBuilder ssbFeedback = new SpannableStringBuilder(item.getLabel());
            ssbFeedback.append(secondary);
            ssbFeedback.setSpan(new SuperscriptSpan(), item.getLabel().length(), ssbFeedback.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssbFeedback.setSpan(new RelativeSizeSpan(.75f), item.getLabel().length(), ssbFeedback.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssbFeedback.setSpan(new ForegroundColorSpan(grey), item.getLabel().length(), ssbFeedback.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            llabel.setText(ssbFeedback);
        } else
            llabel.setText(item.getLabel());
        // The label opens a dialog with the comment only when the item has one; otherwise any
        // listener left from an earlier binding of this recycled view is removed, so a tap does
        // nothing.
        if (item.getComment() != null && item.getComment().length() > 0) {
            // This local captures the item at this position for the click listener, shadowing the
            // shared field, which will point elsewhere once other rows are bound.
            InspectionItem item = (InspectionItem) items.get(position);
            llabel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    new AlertDialog.Builder(v.getContext()).setTitle(item.getLabel())
                            .setMessage(item.getComment()).setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).show();
                }
            });
        } else if (llabel.hasOnClickListeners()) {
            llabel.setOnClickListener(null);
        }
        updateStatusIcons(view);
    }


    /**
     * Styles the row for a InspectionItem which is a of type TextBlock
     *
     * @param vv the row view displaying this inspectionitem
     */
    private static void styleTextBlock(View vv) {
        LinearLayout ll1 = vv.findViewById(R.id.item_layout);
        ll1.setGravity(Gravity.NO_GRAVITY);
        LinearLayout l2 = (LinearLayout) ll1.getParent();
        l2.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll1.findViewById(R.id.status_icon).setVisibility(View.GONE);
        ll1.findViewById(R.id.repair_icon).setVisibility(View.GONE);
        TextView tv = vv.findViewById(R.id.question_type);
        tv.setLayoutParams(layoutParams);
        tv.setTypeface(null, Typeface.BOLD);

        tv.setTextColor(ContextCompat.getColor(vv.getContext(), R.color.textblock));
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setTextSize(25);
    }

    /**
     * Colors the status icon from the photos and state of the item and sets the
     * visibility and tint of the repair icon
     *
     * @param view the row view
     */
    private void updateStatusIcons(View view) {
        ImageView statusIcon = view.findViewById(R.id.status_icon);
        if (statusIcon != null) {

            // Color precedence: any photo gives green; otherwise extra 2 gives red; extra 1, or an
            // inspection that requires a picture for out-of-service, gives red only when the item
            // needs a rating and grey otherwise; every other case is grey. For example, no photo,
            // extra 0 and no picture requirement gives grey.
            int color;
            if (item.hasAnyPhoto()) {
                color = ContextCompat.getColor(activity, R.color.green);
            } else {
                int status = item.getExtra();
                if (status == 2) {
                    color = ContextCompat.getColor(activity, R.color.red);
                } else if (status == 1 || activity.inspection.requiresPicOos()) {
                    if (!item.needsRating())
                        color = ContextCompat.getColor(activity, R.color.grey);
                    else
                        color = ContextCompat.getColor(activity, R.color.red);
                } else {
                    color = ContextCompat.getColor(activity, R.color.grey);
                }
            }
            // mutate() gives this icon its own drawable state, so the color filter does not spread
            // to other rows whose icons share the same drawable.
            Drawable d = statusIcon.getDrawable().mutate();
            d.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }

        ImageView repairIcon = view.findViewById(R.id.repair_icon);
        if (repairIcon != null) {
            // The repair icon shows only on rows without a report icon and with rating index 0 or
            // 8; INVISIBLE rather than GONE keeps its space in the row.
            repairIcon.setVisibility((view.findViewById(R.id.report_icon) == null && (item.getRatingIndex() == 0 || item.getRatingIndex() == 8)) ? View.VISIBLE : View.INVISIBLE);
            // Index 8 tints the icon green; any other index clears the tint, so a recycled
            // drawable does not keep an earlier green tint.
            if (item.getRatingIndex() == 8) {
                int color = ContextCompat.getColor(activity, R.color.green);
                Drawable d = repairIcon.getDrawable().mutate();
                d.setTint(color);
            } else {
                Drawable d = repairIcon.getDrawable().mutate();
                d.setTintList(null);
            }

        }


    }

    /**
     *  returns the number of items shown, which leaves out the last item of the list
     */
    public int getCount() {
        // The last item of the list gets no row; with five items, positions 0 to 3 are shown.
        return items.size() - 1;
    }


    /**
     * Every position is treated as its own view type.
     *
     * @see #getViewTypeCount()
     */
    @Override
    public int getItemViewType(int position) {
        // ListView hands back a recycled view only for the same type, so returning the position
        // means a row view is reused only at the position it was built for, which keeps changes
        // such as styleTextBlock from reaching other items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // Must be set before bindText and updateStatusIcons run, since both read this field.
        item = (InspectionItem) items.get(position);

        ViewGroup questionParent = null;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.view_checklist_item, null);

        } else {
            // When more than one child is present, the one at index 0 is the field view from the
            // previous binding and is removed, so a rebound row does not gain another field each
            // time.
            questionParent = (LinearLayout) v.findViewById(R.id.item_layout);
            if (questionParent.getChildCount() > 1)
                questionParent.removeView(questionParent.getChildAt(0));
        }

        if (questionParent == null)
            questionParent = (LinearLayout) v.findViewById(R.id.item_layout);

        ImageView icon = v.findViewById(R.id.status_icon);
        ImageView icon2 = v.findViewById(R.id.repair_icon);
        // Both icons send taps to onClick, which tells them apart by view id.
        icon.setOnClickListener(this);
        icon2.setOnClickListener(this);


        InspectFieldView qView;
        // Each input type picks its own field view; RoadReady_OOS and the default both use
        // StatusRadioRow and differ only in the boolean flag, and TextBlock also restyles the row
        // as a heading.
        switch (item.getInputTypeEnum()) {
            case RoadReady_OOS:
                qView = new StatusRadioRow(activity, item, false);
                break;
            case RadioCheckBoxes:
                qView = new RadioFieldView(activity, item);
                break;
            case DropDown:
                qView = new SpinnerFieldView(activity, item, activity.inspection.getOptionList(item.getDropDownId()));
                break;
            case TextBlock:
                qView = new StatusLabelRow(activity, item);
                styleTextBlock(v);
                break;
            case InformationalText:
                qView = new TextFieldView(activity, item);
                break;
            case Meter:
                qView = new NumberFieldView(activity, item);
                break;
            case CheckBox:
                qView = new CheckBoxFieldView(activity, item);
                break;
            default:
                qView = new StatusRadioRow(activity, item, true);
        }

        // Inserting at index 0 is what the removal above depends on. The field view itself is
        // never attached, so its inflated view's detach ends its observing.
        View fieldView = qView.getView();
        fieldView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                qView.getInspectResult().removeObserver(qView);
            }
        });
        questionParent.addView(fieldView, 0);

        // Runs after the field view is inserted, so the label and icons reflect the item set
        // above.
        bindText(position, v);

        return v;
    }

    @Override
    public int getViewTypeCount() {
        // Matches getItemViewType, which gives each shown position its own type, so the number of
        // types equals the number of rows.
        return getCount();
    }

    @Override
    public void onClick(View v) {

        // Clearing focus first makes any field still being edited lose focus before a dialog opens
        // or the rating changes.
        if (activity.getCurrentFocus() != null)
            activity.getCurrentFocus().clearFocus();

        // The icon sits two levels below the row view, whose parent is the ListView; the row's
        // position there picks the item, because the shared item field may belong to another row.
        final View listviewitem = (View) v.getParent().getParent();
        AdapterView<?> adapter = (ListView) listviewitem.getParent();
        if (adapter != null) {
            int pos = adapter.getPositionForView(listviewitem);
            final InspectionItem item = (InspectionItem) items.get(pos);

            if (v.getId() == R.id.status_icon) {

                // ignore repeated taps within two seconds
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 2000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                DialogFragment df;
                // An item that already has photos opens a confirm dialog; one without photos opens
                // the photo attach dialog at index 0.
                if (item.getPhotoCount() > 0)
                    df = ConfirmDialog.newInstance(item);
                else
                    df = PhotoAttachFragment.newInstance(item, 0, null);

                df.show(fragmentManager, "dialog");
            } else if (v.getId() == R.id.repair_icon) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 2000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // Rating index 8 acts as a toggle: a tap resets the rating to 0 for the
                // inspection's carrier and clears the custom selection, which leaves the repair
                // icon visible but untinted once the row is bound again. Any other index opens the
                // repair dialog with the row position under "pos" and the item's custom text under
                // "descr".
                if (item.getRatingIndex() != 8) {
                    RepairDialog df = RepairDialog.newInstance(item);
                    Bundle b = new Bundle();
                    b.putInt("pos", pos);
                    b.putString("descr", item.getCustomText());
                    df = RepairDialog.newInstance((InspectionItem) items.get(pos));
                    df.setArguments(b);
                    df.show(activity.getSupportFragmentManager(), activity.getString(R.string.text_use_default));
                } else {
                    item.setRatingIndex(0,activity.inspection.getCarrierId());
                    item.setCustomSelected(false);
                }
            }
        }

    }
}
