package radio.fm.web.cbien.web._fabbuttom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/*
 * Container of the form shown in a FabulousFragment sheet.
 */
public class FilterView extends FrameLayout {

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
