/*
 * Contract for producing a view from an inflater and the parent container it will sit in.
 */
package radio.fm.web.cbien.web.dialogplus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface Holder {

    View getView(LayoutInflater inflater, ViewGroup parent);
}
