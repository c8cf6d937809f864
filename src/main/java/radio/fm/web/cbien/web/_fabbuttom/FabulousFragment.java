package radio.fm.web.cbien.web._fabbuttom;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/*
 * Bottom sheet opened from a FAB: the FAB hides while the sheet is open, the main view fades in,
 * and the callbacks get the result and a closeFab() when the sheet closes.
 * Subclasses inflate their content, call setMainContentView/setViewMain, then super.setupDialog.
 */
public class FabulousFragment extends BottomSheetDialogFragment {

    public interface Callbacks {
        void onResult(Object result);

        void closeFab();
    }

    private int animationDuration = 500;
    private int peekHeight = 400;
    private View viewMain;
    private View mainContentView;
    private FloatingActionButton parentFab;
    private Callbacks callbacks;

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        dialog.setContentView(mainContentView);

        BottomSheetBehavior behavior = ((BottomSheetDialog) dialog).getBehavior();
        behavior.setPeekHeight((int) (peekHeight * dialog.getContext().getResources().getDisplayMetrics().density));

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (parentFab != null) {
                    parentFab.hide();
                }
                if (viewMain != null) {
                    viewMain.setAlpha(0f);
                    viewMain.animate().alpha(1f).setDuration(animationDuration).start();
                }
            }
        });
    }

    // Closes the sheet with a result for the callbacks.
    public void closeFilter(Object result) {
        if (callbacks != null) {
            callbacks.onResult(result);
        }
        dismiss();
    }

    // Closed without a result: swiped down, back key or touch outside.
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (callbacks != null) {
            callbacks.onResult("swiped_down");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (parentFab != null) {
            parentFab.show();
        }
        if (callbacks != null) {
            callbacks.closeFab();
        }
    }

    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    // Peek height in dp.
    public void setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
    }

    public void setViewMain(View viewMain) {
        this.viewMain = viewMain;
    }

    public void setMainContentView(View mainContentView) {
        this.mainContentView = mainContentView;
    }

    public void setParentFab(FloatingActionButton parentFab) {
        this.parentFab = parentFab;
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }
}
