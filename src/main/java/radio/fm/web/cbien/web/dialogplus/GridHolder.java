/*
 * Implements HolderAdapter. The adapter and listeners can be set before or after getView.
 * setAdapter also applies the adapter to a grid that already exists. The listeners are read at
 * click time, so late changes take effect. Each getView call builds a new GridView and replaces
 * the stored reference.
 */
package radio.fm.web.cbien.web.dialogplus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

/*
 * Shows the adapter's items in a grid of the given number of columns and hands
 * item clicks and long clicks to the listeners.
 */
public class GridHolder implements HolderAdapter {

    /**
     * Fixed at construction and applied to each grid getView builds.
     */
    private final int columnNumber;
    private GridView gridView;
    private BaseAdapter adapter;
    private OnHolderListener listener;
    private OnHolderLongClickListener longClickListener;

    public GridHolder(int columnNumber) {
        this.columnNumber = columnNumber;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        gridView = new GridView(inflater.getContext());
        gridView.setNumColumns(columnNumber);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (listener != null) {
                    // Passes the adapter's item at that position, not the row id.
                    listener.onItemClick(adapterView.getItemAtPosition(position), view, position);
                }
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Returning false when no listener is set reports the long press as not consumed.
                if (longClickListener == null) {
                    return false;
                }
                longClickListener.onItemLongClick(adapterView.getItemAtPosition(position), view, position);
                return true;
            }
        });
        return gridView;
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        // Before getView there is no grid; the stored adapter is applied when getView creates one.
        if (gridView != null) {
            gridView.setAdapter(adapter);
        }
    }

    @Override
    public void setOnItemClickListener(OnHolderListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnHolderLongClickListener listener) {
        this.longClickListener = listener;
    }
}
