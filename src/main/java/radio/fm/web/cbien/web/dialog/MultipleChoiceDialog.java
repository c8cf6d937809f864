/*
 * Builds and shows a themed multi-choice dialog. The setters only store settings in fields and
 * return this for chaining; show() reads them all at that moment to build the AlertDialog. The
 * checked flags live in one array shared by the check box listener and the confirm button, which
 * turns the flags back into the chosen texts in list order. setItemsMultiChoice must run before
 * show(), and settings changed after show() only apply to the next show().
 */
package radio.fm.web.cbien.web.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.ColorFilter;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A themed dialog listing choices with check boxes, under a coloured title bar.
 * The confirm button hands the texts of the checked choices to the listener.
 */
public class MultipleChoiceDialog {

    /**
     * Receives the dialog itself and the texts of the checked choices, in the order of the items
     * array; the list is empty when nothing was checked.
     */
    public interface OnItemsMultiChoiceListener {
        void onItemsSelected(MultipleChoiceDialog dialog, List<String> selectedItems);
    }

    private final Context mContext;
    private final int mThemeResId;

    /**
     * Colours are ARGB ints; one left unset stays 0, which is fully transparent.
     */
    private int mTopColor;
    private int mTopTitleColor;
    private String mTopTitle;
    private int mIconResId;

    private String[] mItems;
    /**
     * One flag per item, at the same index as mItems; setItemsMultiChoice makes them all false and
     * show() never resets them, so a second show() of the same instance opens with the earlier
     * ticks.
     */
    private boolean[] mCheckedItems;
    private OnItemsMultiChoiceListener mListener;

    private String mConfirmButtonText;
    private String mCancelButtonText;
    private DialogInterface.OnClickListener mCancelClickListener;
    private int mConfirmButtonColor;
    private int mCancelButtonColor;
    private ColorFilter mBackgroundButtonColor;
    /**
     * True lets a back press or a touch outside close the dialog.
     */
    private boolean mCancelable = true;

    public MultipleChoiceDialog(Context context, int themeResId) {
        mContext = context;
        mThemeResId = themeResId;
    }

    public MultipleChoiceDialog setTopColor(int color) {
        mTopColor = color;
        return this;
    }

    public MultipleChoiceDialog setTopTitleColor(int color) {
        mTopTitleColor = color;
        return this;
    }

    public MultipleChoiceDialog setTopTitle(String title) {
        mTopTitle = title;
        return this;
    }

    public MultipleChoiceDialog setIcon(int iconResId) {
        mIconResId = iconResId;
        return this;
    }

    /**
     * items must not be null, since its length sizes the flag array; calling this again drops
     * every earlier tick.
     */
    public MultipleChoiceDialog setItemsMultiChoice(String[] items, OnItemsMultiChoiceListener listener) {
        mItems = items;
        mCheckedItems = new boolean[items.length];
        mListener = listener;
        return this;
    }

    public MultipleChoiceDialog setConfirmButtonText(String text) {
        mConfirmButtonText = text;
        return this;
    }

    public MultipleChoiceDialog setCancelButtonText(String text) {
        mCancelButtonText = text;
        return this;
    }

    /** The cancel button closes the dialog without calling the listener. */
    public MultipleChoiceDialog setCancelButtonClickListener() {
        // Without this call the negative button gets a null listener.
        mCancelClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        return this;
    }

    public MultipleChoiceDialog setConfirmButtonColor(int color) {
        mConfirmButtonColor = color;
        return this;
    }

    public MultipleChoiceDialog setCancelButtonColor(int color) {
        mCancelButtonColor = color;
        return this;
    }

    /** Tints the background of both buttons. */
    public MultipleChoiceDialog setBackgroundButtonColor(ColorFilter colorFilter) {
        mBackgroundButtonColor = colorFilter;
        return this;
    }

    public MultipleChoiceDialog setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }

    public AlertDialog show() {
        // The custom title view is built here, so the title, icon and top colours must be set
        // before show().
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, mThemeResId)
                .setCustomTitle(createTitleView())
                .setMultiChoiceItems(mItems, mCheckedItems, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // which is the item's index, so it lines up with both mItems and
                        // mCheckedItems.
                        mCheckedItems[which] = isChecked;
                    }
                })
                .setPositiveButton(mConfirmButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Walks the items in order and keeps each checked one: for items
                        // {"A","B","C"} with B and C ticked, the listener gets [B, C].
                        List<String> selectedItems = new ArrayList<>();
                        for (int i = 0; i < mItems.length; i++) {
                            if (mCheckedItems[i]) {
                                selectedItems.add(mItems[i]);
                            }
                        }
                        mListener.onItemsSelected(MultipleChoiceDialog.this, selectedItems);
                    }
                })
                .setNegativeButton(mCancelButtonText, mCancelClickListener)
                .setCancelable(mCancelable);
        // The buttons exist only once the dialog is shown, so colouring them has to follow
        // builder.show().
        AlertDialog dialog = builder.show();
        colorButton(dialog.getButton(DialogInterface.BUTTON_POSITIVE), mConfirmButtonColor);
        colorButton(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), mCancelButtonColor);
        return dialog;
    }

    private void colorButton(Button button, int textColor) {
        button.setTextColor(textColor);
        // mutate() gives this button its own drawable state so the filter does not spread to other
        // views sharing the same background; a null filter clears any tint.
        button.getBackground().mutate().setColorFilter(mBackgroundButtonColor);
    }

    private LinearLayout createTitleView() {
        // 16 dp in pixels: with a density of 2.0 this is 32 px of padding on each side and 16 px
        // between the icon and the title.
        int padding = (int) (16 * mContext.getResources().getDisplayMetrics().density);
        LinearLayout top = new LinearLayout(mContext);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setPadding(padding, padding, padding, padding);
        top.setBackgroundColor(mTopColor);
        ImageView icon = new ImageView(mContext);
        icon.setImageResource(mIconResId);
        icon.setColorFilter(mTopTitleColor);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMarginEnd(padding / 2);
        top.addView(icon, lp);
        TextView title = new TextView(mContext);
        title.setText(mTopTitle);
        title.setTextColor(mTopTitleColor);
        title.setTextSize(18);
        top.addView(title);
        return top;
    }
}
