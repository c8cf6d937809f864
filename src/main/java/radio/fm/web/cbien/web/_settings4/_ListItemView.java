/*
 * Inflates its row layout into itself and exposes setters that change the title, subtitle and
 * swatch views directly. The text setters hide a view whose text is null or empty. The swatch
 * keeps the look the layout gives it until setMenuActionColor draws it.
 */
package radio.fm.web.cbien.web._settings4;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import radio.algerie.direct.fm.web.R;

/*
 * List row: a title, a subtitle under it, and at the end an optional colour swatch
 * (the menu action colour), shown once a colour is set. Empty texts are hidden.
 */
public class _ListItemView extends LinearLayout {

    private final TextView titleView;
    private final TextView subtitleView;
    private final View menuActionView;
    /**
     * Zero until setMenuActionColor is first called; the getter returns the last value set.
     */
    private int menuActionColor;

    public _ListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Attached to this layout directly, so the views become children of this row and can be
        // found right away.
        LayoutInflater.from(context).inflate(R.layout._settings4_list_item_view, this, true);
        titleView = findViewById(R.id.list_item_title);
        subtitleView = findViewById(R.id.list_item_subtitle);
        menuActionView = findViewById(R.id.list_item_menu_action);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setSubTitleColor(int color) {
        subtitleView.setTextColor(color);
    }

    public void setMenuActionColor(int color) {
        menuActionColor = color;
        // A new oval fill replaces the background on each call, and the swatch becomes visible
        // even if the layout hid it.
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(color);
        menuActionView.setBackground(swatch);
        menuActionView.setVisibility(VISIBLE);
    }

    public int getMenuActionColor() {
        return menuActionColor;
    }
}
