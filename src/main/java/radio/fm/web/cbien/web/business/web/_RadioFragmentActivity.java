/*
 * Shows the popular, user and shared radio lists as three tabs in a ViewPager linked to a
 * TabLayout, coloured from MainActivity's selected theme. The activity also relays results for the
 * list fragments' forms. A gallery image is shrunk to a Base64 PNG and passed on by request code,
 * and a colour from the picker dialog is passed on by dialog id, each to the static handler of the
 * user or shared form.
 */
package radio.fm.web.cbien.web.business.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jrummyapps.android.colorpicker.ColorPickerDialogListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import radio.algerie.direct.fm.web.R;
import radio.fm.web.cbien.web.utils.Keys;

/*
 * The radio lists as tabs. A radio picked in a list goes into the favourite slot the main screen
 * opened the lists for (EXTRA_FAV_SLOT; 0: no slot), becomes the default radio, and the main screen plays it.
 */
public class _RadioFragmentActivity extends BaseActivity implements ColorPickerDialogListener {

    /**
     * Intent extra holding the slot number; an absent extra reads as 0.
     */
    public static final String EXTRA_FAV_SLOT = "favSlot";

    /**
     * Parallel lists: the title at index i labels the fragment at index i, and addTab keeps them
     * aligned.
     */
    private final List<String> titles = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_fragment);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(Keys.LIST_RADIO_TITLE);
        toolbar.setTitleTextColor(MainActivity.SELECTED_THEME_FORGROUND);
        toolbar.setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);
        setSupportActionBar(toolbar);

        // Call order is tab order: position 0 is the popular list.
        addTab(Keys.LIST_RADIO_POPULAIRE, new _ListRadioPopulaireFragment());
        addTab(Keys.LIST_RADIO_USER, new _ListRadioUserFragment());
        addTab(Keys.LIST_RADIO_PARTAGE, new _ListRadioPartageFragment());

        ViewPager viewPager = findViewById(R.id.view_pager);
        // With this behaviour only the visible fragment reaches RESUMED; the other pages stay
        // STARTED.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        // A limit equal to the page count (3) keeps every page alive, so switching tabs does not
        // rebuild the lists.
        viewPager.setOffscreenPageLimit(fragments.size());

        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);
        // Unselected tab text uses the joker colour and the selected tab uses the foreground
        // colour.
        tabs.setTabTextColors(MainActivity.SELECTED_THEME_JOKER, MainActivity.SELECTED_THEME_FORGROUND);
        tabs.setSelectedTabIndicatorColor(MainActivity.SELECTED_THEME_FORGROUND);
        // Tabs are created from the adapter's page titles.
        tabs.setupWithViewPager(viewPager);
    }

    private void addTab(String title, Fragment fragment) {
        titles.add(title);
        fragments.add(fragment);
    }

    public void setFavRadio(String reference) {
        // Example: slot 2 calls MainActivity.setFavRadio(2, reference). Slot 0 or a negative value
        // only changes the default radio.
        int slot = getIntent().getIntExtra(EXTRA_FAV_SLOT, 0);
        if (slot > 0) {
            MainActivity.setFavRadio(slot, reference);
        }
        defaultRadio = SplashScreen.getRadioByReferenceName(reference);
        // RESULT_OK tells the main screen a radio was chosen, so it can play defaultRadio.
        setResult(RESULT_OK);
        finish();
    }

    // The image chosen in the gallery for a form's radio icon
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a URI changes nothing.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String image = readImage(data.getData());
        if (image == null) {
            return;
        }
        // Request code 5 feeds the user form and 6 the shared form; any other code is ignored.
        if (requestCode == 5) {
            _FabFragmentUser.callIconImage(image, this);
        } else if (requestCode == 6) {
            _FabFragmentPartage.callIconImage(image, this);
        }
    }

    // The image as a small PNG in Base64, the form the radios keep their icons in; null if it can't be read
    private String readImage(Uri uri) {
        // try-with-resources closes the stream. A URI that cannot be opened throws an IOException
        // and yields null.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            // Always 150 by 150 pixels, so a non-square image is stretched.
            Bitmap icon = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless and ignores the quality value. Base64.DEFAULT inserts line breaks
            // into the encoded text.
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        // Ids 1 and 2 go to the user form and 3 and 4 to the shared form. The id is passed
        // through, so the form can tell its two colour dialogs apart.
        if (dialogId == 1 || dialogId == 2) {
            _FabFragmentUser.callIconColor(dialogId, color, this);
        } else if (dialogId == 3 || dialogId == 4) {
            _FabFragmentPartage.callIconColor(dialogId, color, this);
        }
    }

    @Override
    public void onDialogDismissed(int dialogId) {
    }
}
