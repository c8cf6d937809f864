// Stand-in for jrummyapps colorpicker's ColorPickerDialog (served 2.1.7 needs the pre-AndroidX support library): a grid of preset colours.
package com.jrummyapps.android.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridLayout;

public class ColorPickerDialog extends AlertDialog {

    public static final int TYPE_PRESETS = 1;

    private static final int[] PRESETS = {
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5,
            0xFF2196F3, 0xFF009688, 0xFF4CAF50, 0xFFFFEB3B,
            0xFFFF9800, 0xFF9E9E9E, 0xFF000000, 0xFFFFFFFF
    };
    private static final int COLONNES = 4;

    private ColorPickerDialog(Activity activity, final int dialogId) {
        super(activity);
        final ColorPickerDialogListener listener = (ColorPickerDialogListener) activity;
        int taille = Math.round(48 * activity.getResources().getDisplayMetrics().density);
        int marge = taille / 6;

        GridLayout grille = new GridLayout(activity);
        grille.setColumnCount(COLONNES);
        grille.setPadding(marge, marge, marge, marge);
        for (final int color : PRESETS) {
            View case_ = new View(activity);
            case_.setBackgroundColor(color);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = taille;
            params.height = taille;
            params.setMargins(marge, marge, marge, marge);
            case_.setLayoutParams(params);
            case_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onColorSelected(dialogId, color);
                    dismiss();
                }
            });
            grille.addView(case_);
        }
        setView(grille);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                listener.onDialogDismissed(dialogId);
            }
        });
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private int dialogId;

        /** Only the preset grid exists here. */
        public Builder setDialogType(int dialogType) {
            return this;
        }

        public Builder setDialogId(int dialogId) {
            this.dialogId = dialogId;
            return this;
        }

        /** There is no custom picker here. */
        public Builder setAllowCustom(boolean allowCustom) {
            return this;
        }

        /** The presets are opaque; there is no alpha slider here. */
        public Builder setShowAlphaSlider(boolean showAlphaSlider) {
            return this;
        }

        /**
         * A plain AlertDialog is not recreated after a configuration change such as a rotation,
         * unlike the library's dialog, which is a DialogFragment.
         */
        public void show(Activity activity) {
            new ColorPickerDialog(activity, dialogId).show();
        }
    }
}
