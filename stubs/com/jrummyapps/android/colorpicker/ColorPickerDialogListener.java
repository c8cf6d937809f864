// Stand-in for jrummyapps colorpicker's ColorPickerDialogListener (served 2.1.7 needs the pre-AndroidX support library): implemented by the hosting activity.
package com.jrummyapps.android.colorpicker;

public interface ColorPickerDialogListener {

    void onColorSelected(int dialogId, int color);

    void onDialogDismissed(int dialogId);
}
