/*
 * Empty fragment that has no layout or behavior of its own.
 */
package radio.fm.web.cbien.web.business.web;

import androidx.fragment.app.Fragment;

public class FirstFragment extends Fragment {
}
