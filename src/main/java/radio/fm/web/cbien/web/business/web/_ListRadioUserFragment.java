/*
 * Shows the user's own radios from SplashScreen.listRadioLocal as a grid, with a floating button
 * that opens a _FabFragmentUser dialog for adding one. The grid is built by createView from one
 * shared holder and a fresh SimpleAdapter. Tapping an item hands its reference to the host
 * activity, and a long press asks before hiding and removing that radio. Views, inflater,
 * container and context sit in static fields so the static helpers can rebuild the grid, which
 * means onCreateView must run first to fill them. When the dialog calls closeFab, the grid is
 * rebuilt and the empty-list message is refreshed.
 */
package radio.fm.web.cbien.web.business.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import radio.algerie.direct.fm.web.R;
import radio.fm.web.cbien.web.SweetAlert.SweetAlertDialog;
import radio.fm.web.cbien.web._fabbuttom.FabulousFragment;
import radio.fm.web.cbien.web.dialogplus.GridHolder;
import radio.fm.web.cbien.web.dialogplus.Holder;
import radio.fm.web.cbien.web.dialogplus.HolderAdapter;
import radio.fm.web.cbien.web.dialogplus.OnHolderListener;
import radio.fm.web.cbien.web.dialogplus.OnHolderLongClickListener;
import radio.fm.web.cbien.web.dialogplus.SimpleAdapter;
import radio.fm.web.cbien.web.model.Radio;
import radio.fm.web.cbien.web.utils.Keys;

public class _ListRadioUserFragment extends Fragment implements FabulousFragment.Callbacks {


    View rootView;
    FloatingActionButton fab;
    /**
     * Static so the static helpers below can reach them; they always point at the views from the
     * most recent onCreateView.
     */
    @SuppressLint("StaticFieldLeak")
    static FrameLayout radioUserContainer;
    @SuppressLint("StaticFieldLeak")
    static TextView addRadioMessage;

    /**
     * Saved in onCreateView and reused by createView on every grid rebuild, including rebuilds
     * started from the delete dialog.
     */
    @SuppressLint("StaticFieldLeak")
    static LayoutInflater inflater;
    @SuppressLint("StaticFieldLeak")
    static ViewGroup container;
    /**
     * Created anew in each initMapping call and reused for every FAB click, so callbacks are set
     * again before each show.
     */
    _FabFragmentUser dialogFrag;


    public _ListRadioUserFragment() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflaters, ViewGroup containers, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflaters.inflate(R.layout._list_radio_user_fragment, containers, false);
        inflater = inflaters;
        container = containers;

        // initMapping must come first, because addFabClickListener, createView and
        // showMessageAddRadioLocal read the fields it fills.
        initMapping(rootView);
        addFabClickListener();

        radioUserContainer.addView(createView(getRadioFragmentActivity()));
        showMessageAddRadioLocal();

        // The static context is what deleteRadioDialogue builds its alert with; a long press can
        // only happen once the grid is on screen, after this assignment.
        context = getContext();
        // When this flag is set, the add dialog opens at once, just as a FAB click would open it.
        if (MainActivity.ADD_RADIO_DIRECTLY) {
            dialogFrag.setCallbacks(this);
            dialogFrag.show(getActivity().getSupportFragmentManager(), dialogFrag.getTag());
            addRadioMessage.setText(Keys.ADD_RADIO_INFO_MESSAGE);
        }

        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * On Lollipop and later both the button background and the icon take theme colours; on older
     * versions only the background is tinted, through ViewCompat.
     */
    public void initMapping(View rootView) {

        fab = rootView.findViewById(R.id.fab);
        dialogFrag = _FabFragmentUser.newInstance();
        dialogFrag.setParentFab(fab);
        addRadioMessage = rootView.findViewById(R.id.add_radio_message);
        radioUserContainer = rootView.findViewById(R.id.radio_user_container);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fab.setBackgroundTintList(ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
            fab.setImageTintList(ColorStateList.valueOf(MainActivity.SELECTED_THEME_BACKGROUND));
        } else {
            ViewCompat.setBackgroundTintList(fab, ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
        }
    }

    @Override
    public void onResult(Object result) {
        result.toString().equalsIgnoreCase("swiped_down");
    }


    /**
     * Called back by the add dialog when it closes, so a radio added there appears in the rebuilt
     * grid.
     */
    @Override
    public void closeFab() {
        initGridFavoriteRadio(getRadioFragmentActivity());
        showMessageAddRadioLocal();
    }

    /**
     * While the dialog is added it is dismissed and shown again, so it is laid out for the new
     * configuration; if it is not showing, nothing happens.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (dialogFrag.isAdded()) {
            dialogFrag.dismiss();
            dialogFrag.show(getActivity().getSupportFragmentManager(), dialogFrag.getTag());
        }
    }


    public void addFabClickListener() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogFrag.setCallbacks(_ListRadioUserFragment.this);
                dialogFrag.show(getActivity().getSupportFragmentManager(), dialogFrag.getTag());
                addRadioMessage.setText(Keys.ADD_RADIO_INFO_MESSAGE);
            }
        });
    }

    /**
     * Every call makes a new SimpleAdapter over the current listRadioLocal and sets it and both
     * listeners on the shared holder, so the listeners capture the activity from the latest
     * rebuild.
     */
    private static View createView(final _RadioFragmentActivity activity) {
        View headerView = holder.getView(inflater, container);

        showMessageAddRadioLocal();

        final SimpleAdapter adapter = new SimpleAdapter(activity, true, SplashScreen.listRadioLocal);

        // The adapter and click listeners are attached only when the holder is a HolderAdapter.
        if (holder instanceof HolderAdapter) {

            final HolderAdapter myHolderAdapter = (HolderAdapter) holder;
            myHolderAdapter.setAdapter(adapter);

            myHolderAdapter.setOnItemClickListener(new OnHolderListener() {
                @Override
                public void onItemClick(Object item, View view, int position) {
                    // An item is identified by the content description of its image view, read as
                    // the radio's reference name; items without one are ignored.
                    ImageView image_view = (ImageView) view.findViewById(R.id.image_view);
                    if (image_view.getContentDescription() != null) {
                        activity.setFavRadio(image_view.getContentDescription().toString());
                    }
                }
            });
            myHolderAdapter.setOnItemLongClickListener(new OnHolderLongClickListener() {
                @Override
                public void onItemLongClick(Object item, View view, int position) {
                    ImageView image_view = (ImageView) view.findViewById(R.id.image_view);
                    if (image_view.getContentDescription() != null) {
                        deleteRadioDialogue(view, image_view.getContentDescription().toString(), activity);
                    }
                }
            });
        }

        return headerView;
    }

    static SweetAlertDialog alertDialog;



    /**
     * One holder shared by every rebuild; getView is called on it each time createView runs.
     */
    private static final Holder holder = new GridHolder(4);

    /**
     * Walks down the ContextWrapper chain until it reaches an Activity and casts it; if getContext
     * returns null, the loop never runs and null comes back.
     */
    public _RadioFragmentActivity getRadioFragmentActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (_RadioFragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    static Context context;

    /**
     * On confirm, the radio is looked up by reference name, marked not visible and saved through
     * the DAO, dropped from both lists, and the grid is rebuilt. Cancel only closes the dialog.
     */
    public static void deleteRadioDialogue(final View view, final String referenceRadio, final _RadioFragmentActivity activity) {
        alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(Keys.SUPRRESSION)
                .setContentText(Keys.CONFIRMER_SUPPRESSION_RADIO_AJOUTER)
                .setCancelText(Keys.ANNULER)
                .setConfirmText(Keys.SUPPRIMER)
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        Radio radioByFav = SplashScreen.getRadioByReferenceName(referenceRadio);

                        if (radioByFav != null) {
                            radioByFav.setVisible("false");
                            Rbase.getRadioDao().update(radioByFav);
                        }
                        SplashScreen.listRadio.remove(radioByFav);
                        SplashScreen.listRadioLocal.remove(radioByFav);

                        // Every remaining radio's shown-in-favourites flag is cleared before the
                        // rebuild.
                        for (Radio radioLocal : SplashScreen.listRadioLocal) {
                            radioLocal.setIsAlreadyShownInFavoriteList(false);
                        }

                        initGridFavoriteRadio(activity);
                        sDialog.dismiss();

                    }
                });
        alertDialog.show();
    }


    /**
     * An empty list shows the add-radio prompt; otherwise the message is hidden. Because closeFab
     * calls this too, the info text set on a FAB click is replaced once the dialog closes.
     */
    public static void showMessageAddRadioLocal() {
        if (SplashScreen.listRadioLocal.size() == 0) {
            addRadioMessage.setVisibility(View.VISIBLE);
            addRadioMessage.setText(Keys.ADD_RADIO_USER_MESSAGE);
        } else {
            addRadioMessage.setVisibility(View.GONE);
        }
    }

    public static void initGridFavoriteRadio(_RadioFragmentActivity activity) {
        // radioUserContainer stays null until the first onCreateView, so calls made before then do
        // nothing.
        if (radioUserContainer != null) {
            radioUserContainer.removeAllViews();
            radioUserContainer.addView(createView(activity));
        }
    }
}
