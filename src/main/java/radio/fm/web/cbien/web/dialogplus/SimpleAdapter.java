/*
 * Adapts a list of Radio objects to a list or a grid of cells. getView reuses a recycled cell when
 * it is offered one. Otherwise it inflates the grid or list layout, which is chosen once at
 * construction. It then fills the cell's image and text through BaseActivity.setRadioImage.
 */
package radio.fm.web.cbien.web.dialogplus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import radio.algerie.direct.fm.web.R;
import radio.fm.web.cbien.web.business.web.BaseActivity;
import radio.fm.web.cbien.web.model.Radio;

/*
 * One cell per radio: its logo or its name on its colours (BaseActivity.setRadioImage),
 * the image's content description being the radio's reference.
 */
public class SimpleAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater layoutInflater;
    /**
     * Fixed at construction, so every cell this adapter inflates uses the same layout.
     */
    private final boolean isGrid;
    private final List<Radio> radios;

    public SimpleAdapter(Context context, boolean isGrid, List<Radio> radios) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.isGrid = isGrid;
        // Kept by reference, so each call reads whatever the caller's list holds at that moment.
        this.radios = radios;
    }

    @Override
    public int getCount() {
        return radios.size();
    }

    @Override
    public Object getItem(int position) {
        return radios.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids only stay tied to a radio while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflates only when no recycled view is offered. A reused view already has the right
        // layout because isGrid never changes.
        if (view == null) {
            int layout = isGrid ? R.layout._dialogplus_simple_grid_item : R.layout._dialogplus_simple_list_item;
            // attachToRoot is false because the list or grid adds the returned view itself.
            view = layoutInflater.inflate(layout, parent, false);
        }
        Radio radio = radios.get(position);
        ImageView imageView = view.findViewById(R.id.image_view);
        TextView textView = view.findViewById(R.id.text_view);
        // Set on every call, recycled or not, so a reused cell never keeps the previous radio's
        // description.
        imageView.setContentDescription(radio.getReference());
        BaseActivity.setRadioImage(radio, context, imageView, textView);
        return view;
    }
}
