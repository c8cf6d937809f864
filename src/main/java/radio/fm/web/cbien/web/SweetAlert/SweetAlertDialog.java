/*
 * Shows a modal alert whose round coloured icon and symbol depend on one of four type constants,
 * with an optional title, body text, and cancel and confirm buttons. The setters can be chained
 * and called before the dialog is shown. Each setter stores its value in a field and only touches
 * the views once onCreate has found them. onCreate then replays every stored value onto the new
 * views. A button press goes to the matching OnSweetClickListener, or dismisses the dialog when
 * none is set.
 */
package radio.fm.web.cbien.web.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import radio.algerie.direct.fm.web.R;

/**
 * Dialogue d'alerte : icone selon le type, titre, contenu, boutons annuler / confirmer.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * Type codes for the constructor or changeAlertType; any other value is drawn by the default
     * branch, the same way as NORMAL_TYPE.
     */
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;

    /**
     * Receives the dialog itself, so a listener can change it or dismiss it; the dialog stays open
     * after a listener runs unless the listener dismisses it.
     */
    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private int mAlertType;
    private String mTitleText;
    private String mContentText;
    private String mCancelText;
    private String mConfirmText;
    private boolean mShowCancel;
    private OnSweetClickListener mCancelClickListener;
    private OnSweetClickListener mConfirmClickListener;

    private TextView mIconView;
    private TextView mTitleTextView;
    private TextView mContentTextView;
    private Button mCancelButton;
    private Button mConfirmButton;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        // The back key cancels the dialog, but a touch outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        mAlertType = alertType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before any content view is set, so this runs ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sweet_alert_dialog);
        mIconView = (TextView) findViewById(R.id.sweet_icon);
        mTitleTextView = (TextView) findViewById(R.id.sweet_title);
        mContentTextView = (TextView) findViewById(R.id.sweet_content);
        mCancelButton = (Button) findViewById(R.id.sweet_cancel_button);
        mConfirmButton = (Button) findViewById(R.id.sweet_confirm_button);
        mCancelButton.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);

        // Applies the values set before the views existed; until now the setters only stored them
        // in fields.
        setTitleText(mTitleText);
        setContentText(mContentText);
        setCancelText(mCancelText);
        setConfirmText(mConfirmText);
        showCancelButton(mShowCancel);
        changeAlertType(mAlertType);
    }

    public void changeAlertType(int alertType) {
        mAlertType = alertType;
        // Before onCreate there is no icon view, so the type is only stored here and drawn later
        // by onCreate.
        if (mIconView == null) {
            return;
        }
        int color;
        String symbole;
        switch (alertType) {
            case ERROR_TYPE:
                color = Color.parseColor("#F27474");
                symbole = "\u2715";
                break;
            case SUCCESS_TYPE:
                color = Color.parseColor("#A5DC86");
                symbole = "\u2713";
                break;
            case WARNING_TYPE:
                color = Color.parseColor("#F8BB86");
                symbole = "!";
                break;
            default:
                color = Color.parseColor("#8CD4F5");
                symbole = "i";
                break;
        }
        // Each call builds a new oval drawable that fills the icon background with the type's
        // colour behind its symbol.
        GradientDrawable cercle = new GradientDrawable();
        cercle.setShape(GradientDrawable.OVAL);
        cercle.setColor(color);
        mIconView.setBackground(cercle);
        mIconView.setText(symbole);
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitleText = text;
        if (mTitleTextView != null) {
            mTitleTextView.setText(text);
            // Null or empty text hides the title with GONE, so it takes no space in the layout.
            mTitleTextView.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        mContentText = text;
        if (mContentTextView != null) {
            mContentTextView.setText(text);
            mContentTextView.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        mCancelText = text;
        // A null text leaves the button with the text it already has, from the layout or from an
        // earlier call.
        if (mCancelButton != null && text != null) {
            mCancelButton.setText(text);
        }
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirmText = text;
        if (mConfirmButton != null && text != null) {
            mConfirmButton.setText(text);
        }
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        mShowCancel = show;
        if (mCancelButton != null) {
            mCancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Each button falls back to dismiss() only when it has no listener; when a listener is
        // set, closing the dialog is up to that listener.
        if (v.getId() == R.id.sweet_cancel_button) {
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(this);
            } else {
                dismiss();
            }
        } else if (v.getId() == R.id.sweet_confirm_button) {
            if (mConfirmClickListener != null) {
                mConfirmClickListener.onClick(this);
            } else {
                dismiss();
            }
        }
    }
}
