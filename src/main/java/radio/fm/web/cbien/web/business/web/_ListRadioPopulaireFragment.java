/*
 * Builds a screen with three sections: two four-column grids of radios taken from SplashScreen's
 * popular and local lists, and a vertical list of radios that users have shared, read from
 * SplashScreen.partageList. onCreateView sizes each section's container from its list size before
 * it fills it, so every item gets room. A tap on a grid item hands the radio reference to the
 * hosting _RadioFragmentActivity. A long tap by an authorized, signed-in user writes the radio to
 * the Firebase "partages" and "icons" nodes. The add button on a shared card turns that share into
 * a local radio, and stores a new position id in the MainActivity preferences.
 */
package radio.fm.web.cbien.web.business.web;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import radio.algerie.direct.fm.web.R;
import radio.fm.web.ads.SplashBaseActivity;
import radio.fm.web.cbien.web._partagecard.VegaLayoutManager;
import radio.fm.web.cbien.web.chat.Partage;
import radio.fm.web.cbien.web.dialogplus.GridHolder;
import radio.fm.web.cbien.web.dialogplus.Holder;
import radio.fm.web.cbien.web.dialogplus.HolderAdapter;
import radio.fm.web.cbien.web.dialogplus.SimpleAdapter;
import radio.fm.web.cbien.web.model.AppBaseData;
import radio.fm.web.cbien.web.model.Radio;
import radio.fm.web.cbien.web.utils.Keys;
import radio.fm.web.model.AppSpecificData;

/**
 * The host activity must be a _RadioFragmentActivity, because the grid and card listeners cast to
 * it to select a radio.
 */
public class _ListRadioPopulaireFragment extends Fragment {

    /**
     * This reference is assigned only when the add button needs to fetch an icon. shareRadio uses
     * its own local reference under the same name.
     */
    public DatabaseReference mDatabase;

    /**
     * The four columns here match the divisor 4 used in onCreateView to count grid rows. This one
     * holder is used by both grids that createView builds.
     */
    private final Holder holder = new GridHolder(4);

    /**
     * Formats a share date as day/month/four-digit year on the shared-radio cards.
     */
    SimpleDateFormat simpleDateFormat=new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Backs the shared-radio RecyclerView and is built by getAdapter.
     */
    private RecyclerView.Adapter adapter;
    RecyclerView recyclerView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout must contain the separator and empty-list TextViews, both FrameLayout grid
        // containers and main_recycler_view, because they are looked up below without null checks.
        View view=inflater.inflate(R.layout._list_radio_populaire_fragment,container,false);
        initMapping(view);

        TextView qsdqsd =new TextView(getContext());

        // rows of a 4-column grid needed to show every item
        int line_number=SplashScreen.listRadioPopulaire.size()%4==0?SplashScreen.listRadioPopulaire.size()/4:SplashScreen.listRadioPopulaire.size()/4+1;

        // The grid height is 85 dp for each row. For example, 10 popular radios give 3 rows, so
        // 255 dp; on a 480 dpi screen convertDpToPixel turns that into 766 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,convertDpToPixel(line_number*85,getActivity().getApplicationContext()));



        // This uses the same ceiling division for the user-added radios. An empty list gives 0
        // rows, so the container's height is only the 1 px that convertDpToPixel adds.
        int line_number2=SplashScreen.listRadioLocal.size()%4==0?SplashScreen.listRadioLocal.size()/4:SplashScreen.listRadioLocal.size()/4+1;

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,convertDpToPixel(line_number2*85,getActivity().getApplicationContext()));

        // Each shared card gets 210 dp of height, so 3 shares give a list 630 dp tall. The list
        // itself is not given a separate scroll height.
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,convertDpToPixel(SplashScreen.partageList.size()*210,getActivity().getApplicationContext()));



        /* **********************************TEXTVIEW ******************************** */
        TextView separateurPartage= (TextView) view.findViewById(R.id.separateurPartage);
        separateurPartage.setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);
        separateurPartage.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
        separateurPartage.setText(Keys.RADIO_SHARED_BY_USERS);

        TextView separateurAjoute= (TextView) view.findViewById(R.id.separateurAjoute);
        separateurAjoute.setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);
        separateurAjoute.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
        separateurAjoute.setText(Keys.RADIO_ADDED_BY_USER);

        TextView listAjouteVide= (TextView) view.findViewById(R.id.listAjouteVide);
        listAjouteVide.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
        listAjouteVide.setText(Keys.LIST_ADD_RADIO_EMPTY);
        // The empty-list message shows only when there are no local radios. Its text takes the
        // theme background color, not the foreground.
        listAjouteVide.setVisibility(SplashScreen.listRadioLocal.size()==0?View.VISIBLE:View.GONE);


        TextView listSharedEmpty= (TextView) view.findViewById(R.id.listSharedEmpty);
        listSharedEmpty.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
        listSharedEmpty.setText(Keys.LIST_SHARED_RADIO_EMPTY);
        // This visibility is decided once, from the list size when the view is created.
        listSharedEmpty.setVisibility(SplashScreen.partageList.size()==0?View.VISIBLE:View.GONE);




        /* **********************************RECYCLER VIEW ******************************** */

        recyclerView =view.findViewById(R.id.main_recycler_view);
        // VegaLayoutManager lays out the shared cards; setLayoutParams below then fixes the list
        // height to params3.
        recyclerView.setLayoutManager(new VegaLayoutManager());

        recyclerView.setLayoutParams(params3);

        /* **********************************Param FrameLayout ******************************** */

        FrameLayout radio_populaire_container=(FrameLayout)view.findViewById(R.id.radio_populaire_container);
        // Both grid containers must get their computed heights before the grids are added, so that
        // all rows fit inside them.
        radio_populaire_container.setLayoutParams(params);

        FrameLayout radio_populaire_container2=(FrameLayout)view.findViewById(R.id.radio_populaire_container2);

        radio_populaire_container2.setLayoutParams(params2);



        /* **********************************Frame CONTAIN ******************************** */
        View viewChild=createView(inflater,container,SplashScreen.listRadioPopulaire);
        FrameLayout parent=(FrameLayout)view.findViewById(R.id.radio_populaire_container);
        // The popular grid goes into the container that was sized with params.
        parent.addView(viewChild);

        /* **********************************Frame CONTAIN ******************************** */
        View viewChild2=createView(inflater,container,SplashScreen.listRadioLocal);
        FrameLayout parent2=(FrameLayout)view.findViewById(R.id.radio_populaire_container2);
        // The second grid shows SplashScreen.listRadioLocal and uses params2 for its height.
        parent2.addView(viewChild2);


        // The adapter reads SplashScreen.partageList on each bind, so it shows whatever that list
        // holds at that moment.
        adapter = getAdapter();
        recyclerView.setAdapter(adapter);

        // _animListener plays these press and release animations. They are loaded here, once a
        // Context is available.
        _animDown=AnimationUtils.loadAnimation(getContext(),R.anim.anim_scale_down);
        _animUp=AnimationUtils.loadAnimation(getContext(),R.anim.anim_scale_up);
        return view;
    }




    /**
     * Scales dp by densityDpi divided by the 160 dpi baseline, then truncates and adds 1. For
     * example, 100 dp at 240 dpi gives 150.0, so the result is 151 px.
     */
    public static int convertDpToPixel(float dp, Context context) {
        float px = dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        // The value is truncated toward zero, and then 1 is added. The result is therefore always
        // at least 1 for non-negative input, even for 0 dp.
        return Float.valueOf(px).intValue()+1;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Inflates the shared holder's view and attaches a SimpleAdapter over the given list. Taps and
     * long taps are wired only when the holder is a HolderAdapter, which GridHolder is checked
     * against here.
     */
    private View createView(LayoutInflater inflater, ViewGroup parent,List<Radio> list) {
        final View view = holder.getView(inflater, parent);

        // The true flag and the list are passed through to SimpleAdapter. The same holder gets a
        // new adapter on each call, and the returned view is added to a container by the caller.
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), true,list);
        if (holder instanceof HolderAdapter) {
            ((HolderAdapter) holder).setAdapter(adapter);
            ((HolderAdapter) holder).setOnItemClickListener((item, v, position) -> {

                // The content description of each item's image carries the radio reference that
                // the activity's setFavRadio expects. Items without one are ignored.
                ImageView listeRadio = (ImageView) v.findViewById(R.id.image_view);
                if (listeRadio.getContentDescription()!=null ) {

                    getRadioFragmentActivity().setFavRadio(listeRadio.getContentDescription().toString());
                }
            });

            ((HolderAdapter) holder).setOnItemLongClickListener((item, v, position) -> {
               // Sharing needs both the app-level authorization flag and a successful login in
               // BaseActivity. Otherwise the long tap acts like a normal tap and just selects the
               // radio.
               if(AppBaseData.IS_USER_AUTHORIZED && BaseActivity.isAuthSuccess){
                   ImageView listeRadio = (ImageView) v.findViewById(R.id.image_view);
                   if (listeRadio.getContentDescription()!=null ) {

                       // The reference is resolved to a full Radio so that shareRadio can read its
                       // name, stream URL and colors. An unknown reference does nothing.
                       Radio radio=SplashScreen.getRadioByReferenceName(listeRadio.getContentDescription().toString()) ;
                       if(radio!=null){

                           shareRadio(radio);
                       }
                   }

               }else {
                   ImageView listeRadio = (ImageView) v.findViewById(R.id.image_view);
                   if (listeRadio.getContentDescription()!=null ) {

                       getRadioFragmentActivity().setFavRadio(listeRadio.getContentDescription().toString());
                   }


               }
            });
        }
        return view;
    }

    /**
     * Walks down the chain of wrapped contexts until it finds an Activity, then casts it to
     * _RadioFragmentActivity. It returns null if the fragment is detached or no Activity is found.
     * The cast throws ClassCastException if the Activity is of another type.
     */
    public _RadioFragmentActivity getRadioFragmentActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (_RadioFragmentActivity) context;
            }
            // A ContextWrapper that is not an Activity is unwrapped one level, and the loop checks
            // again.
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }






   //share radio
    public   void shareRadio(Radio radio){
        // The author name comes from the email saved in MainActivity preferences. Without one,
        // usernameFromEmail receives "" and returns "".
        final String userId = MainActivity.pref.getString("email","");

        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        DatabaseReference mDatabasePartage = mDatabase.child("partages");
        DatabaseReference mDatabaseIcon = mDatabase.child("icons");

        // The radio's icon is read from preferences under the key reference + "_bitmap". It stays
        // null if that entry was never stored.
        radio.setIconBitMap(SplashBaseActivity.pref.getString(radio.getReference()+"_bitmap", null));

        // push().getKey() creates a new, time-ordered child key. This key names both the share
        // under "partages" and its icon under "icons".
        String key = mDatabasePartage.push().getKey();

        // The share records the signed-in uid (or "NONE"), the new key, the author name, the
        // radio's display data, the current time, three flags and two empty maps.
        Partage post = new Partage(getUid(),key ,usernameFromEmail(userId), radio.getLibelle(), radio.getUrl(),
                radio.getBackgroundColor(), radio.getForeground() , new Date(),false,false,true, new HashMap<>(),radio.getIconBitMap(),new HashMap<>());

        Map<String, Object> postValues = null;
        postValues = post.toMap();


        Map<String, Object> childUpdates = new HashMap<>();

        // The leading slash makes the path relative to "partages". updateChildren therefore writes
        // only this one child and leaves any other shares as they are.
        childUpdates.put("/" + key, postValues);

        // Neither this write nor the icon write is waited on or checked. Both complete in the
        // background.
        mDatabasePartage.updateChildren(childUpdates);

        java.util.Map<String, Object> iconMap = null;

        // Create a new map for each post
        iconMap = new HashMap<>();
        // The icon is also stored in its own node with the share key. The add button later reads
        // "icons/<reference>" to get it.
        iconMap.put("iconBitMap", radio.getIconBitMap());
        iconMap.put("reference", key);

        // Store the icon under the post key
        mDatabaseIcon.child(key).setValue(iconMap);
    }

    /**
     * Returns the Firebase uid of the current user. It falls back to "NONE" when no one is signed
     * in.
     */
    public String getUid() {

        if(FirebaseAuth.getInstance()!=null &&
                FirebaseAuth.getInstance().getCurrentUser()!=null &&
                FirebaseAuth.getInstance().getCurrentUser().getUid()!=null){
            return FirebaseAuth.getInstance().getCurrentUser().getUid();
        }

        return "NONE";
    }
    private String usernameFromEmail(String email) {
        if (email.contains("@")) {
            // split drops empty trailing parts. So "@host" gives "" and "user@" gives just "user".
            return email.split("@")[0];
        } else {
            return email;
        }
    }


    /**
     * Makes an anonymous adapter that inflates one shared-radio card per entry in
     * SplashScreen.partageList.
     */
    private RecyclerView.Adapter getAdapter() {
        final LayoutInflater inflater = LayoutInflater.from(getActivity());

        return new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                View itemView = inflater.inflate(R.layout._partagecard_recycler_item_populaire, parent, false);
                // When the language setting is 1, the card is laid out right to left; any other
                // value gives left to right.
                if (AppSpecificData.LANGUAGE==1){
                    ViewCompat.setLayoutDirection(itemView,ViewCompat.LAYOUT_DIRECTION_RTL);
                }else {
                    ViewCompat.setLayoutDirection(itemView,ViewCompat.LAYOUT_DIRECTION_LTR);
                }
                return new MyViewHolder(itemView);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                MyViewHolder vh = (MyViewHolder) holder;
                // The list is copied to an array on every bind and indexed by position. This
                // relies on getItemCount having reported the same list size.
                Partage[] partages = SplashScreen.partageList.toArray(new Partage[SplashScreen.partageList.size()]);
                vh.bindData(partages[position]);

            }

            @Override
            public int getItemCount() {
                // The count is read live from the static list. A change to it shows up only after
                // the adapter is told to refresh.
                return SplashScreen.partageList.size();
            }

        };
    }




    /**
     * Caches the views of one shared-radio card. bindData fills them and attaches the add-button
     * behavior for the share it shows.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView radioNameLibelle;
        TextView dateAjoutLibelle;
        TextView etatPartageLibelle;
        TextView radioNameValue;
        TextView dateAjoutValue;
        TextView etatPartageValue;
        TextView holder;
        View separator;

        TextView textImageRadio;
        ImageView imageRadio;

        Button addBtn;

        TextView radioNameLibelleDP;
        TextView dateAjoutLibelleDp;
        TextView etatPartageLibelleDp;



        CardView cardView;
        /**
         * The layout must provide every id looked up here. The theme colors applied at the end
         * stay fixed for the life of this holder.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            radioNameLibelle = (TextView) itemView.findViewById(R.id.radio_name_libelle);
            radioNameValue = (TextView) itemView.findViewById(R.id.radio_name_value);
            holder = (TextView) itemView.findViewById(R.id.holder);
            separator = itemView.findViewById(R.id.separator);
            imageRadio = (ImageView) itemView.findViewById(R.id.image_radio);

            textImageRadio = (TextView) itemView.findViewById(R.id.text_image_radio);
            dateAjoutLibelle = (TextView) itemView.findViewById(R.id.date_ajout_libelle);
            dateAjoutValue = (TextView) itemView.findViewById(R.id.date_ajout_value);

            radioNameLibelleDP= (TextView) itemView.findViewById(R.id.radio_name_libelle_dp);
            dateAjoutLibelleDp=(TextView) itemView.findViewById(R.id.date_ajout_libelle_dp);



            etatPartageLibelle = (TextView) itemView.findViewById(R.id.etat_partage_libelle);
            etatPartageLibelleDp=(TextView) itemView.findViewById(R.id.etat_partage_libelle_dp);

            etatPartageValue = (TextView) itemView.findViewById(R.id.etat_partage_value);

            addBtn = (Button) itemView.findViewById(R.id.add_btn);

            // The holder TextView is later given the share's author name in bindData.
            holder.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
            radioNameLibelle.setTextColor(MainActivity.SELECTED_THEME_JOKER);
            separator.setBackgroundColor(MainActivity.SELECTED_THEME_FORGROUND);
            cardView.setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);

        }

        /**
         * Rebinds labels, values and colors on every call, because a recycled card may still carry
         * data from another share.
         */
        public void bindData(Partage partage) {
            radioNameLibelle.setText(Keys.RADIO_NAME);
            radioNameLibelle.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);

            dateAjoutLibelle.setText(Keys.DATE_PARTAGE);
            dateAjoutLibelle.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);

            etatPartageLibelle.setText(Keys.ETAT);
            etatPartageLibelle.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);




            radioNameValue.setText(partage.getName());
            radioNameValue.setTextColor(MainActivity.SELECTED_THEME_JOKER);

            etatPartageValue.setTextColor(MainActivity.SELECTED_THEME_JOKER);


            radioNameLibelleDP.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
            dateAjoutLibelleDp.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
            etatPartageLibelleDp.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
            etatPartageLibelleDp.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
            // getDate must not be null, or the formatter throws.
            dateAjoutValue.setText(simpleDateFormat.format(partage.getDate()));
            dateAjoutValue.setTextColor(MainActivity.SELECTED_THEME_JOKER);

            // The color strings must be in a form that Color.parseColor accepts, such as
            // "#RRGGBB"; otherwise it throws IllegalArgumentException. The SRC_IN filter tints
            // only the opaque pixels of the background.
            imageRadio.getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor(partage.getBackgroundColor()), PorterDuff.Mode.SRC_IN));



            // The radio name drawn over the tinted image takes the share's own foreground color.
            textImageRadio.setTextColor(Color.parseColor(partage.getForeground()));

            textImageRadio.setText(partage.getName());

            addBtn.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
            addBtn.setText(Keys.ADD_RADIO);

            ((GradientDrawable)addBtn.getBackground()).setStroke(5, MainActivity.SELECTED_THEME_FORGROUND);

            holder.setText(partage.getAuthor());

            // The state rows are shown only to the share's author, matched by the email prefix, or
            // to an authorized user.
            etatPartageLibelleDp.setVisibility(getUser().equals(partage.getAuthor()) || AppBaseData.IS_USER_AUTHORIZED ?View.VISIBLE:View.GONE);
            etatPartageLibelle.setVisibility(getUser().equals(partage.getAuthor()) || AppBaseData.IS_USER_AUTHORIZED ?View.VISIBLE:View.GONE);
            etatPartageValue.setVisibility(getUser().equals(partage.getAuthor()) || AppBaseData.IS_USER_AUTHORIZED  ?View.VISIBLE:View.GONE);

            // An approved share and a pending share get different texts. A null flag leaves
            // whatever text was there before.
            if(partage.isApprouved!=null && partage.isApprouved){
                etatPartageValue.setText(Keys.ETAT_PARTAGE);
            }

            if(partage.isApprouved!=null && !partage.isApprouved){
                etatPartageValue.setText(Keys.ETAT_ENCOURS_VERIFICATION_PATAGE);
            }

            // The share is stored on the button, so the click acts on the share that is bound now
            // and not on an earlier one.
            addBtn.setTag(partage);

            addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads the share back from the view's tag. A missing tag or
                    // missing reference makes the click do nothing.
                    Partage rpartage=null;
                    if(v.getTag()!=null){
                        rpartage=(Partage) v.getTag();
                    }

                    if(rpartage!=null && rpartage.getReference()!=null){
                        Radio selectedRadio=null;


                        if(rpartage.getReference()!=null){
                            // If a radio with this reference already exists, it is selected
                            // directly, and nothing is fetched or created.
                            selectedRadio = SplashScreen.getRadioByReferenceName(rpartage.getReference());
                        }

                        // A new radio first needs its icon from Firebase, so a progress dialog
                        // covers the read.
                        if (selectedRadio == null) {
                            final ProgressDialog dialog = new ProgressDialog(getRadioFragmentActivity());
                            dialog.setMessage(Keys.AJOUT_ENCOURS);
                            dialog.show();

                            mDatabase = FirebaseDatabase.getInstance().getReference();

                            // An effectively final copy is needed so that the anonymous listener
                            // can capture the share.
                            Partage finalRpartage = rpartage;

                            mDatabase.child("icons/" + rpartage.getReference())
                                    .addListenerForSingleValueEvent(
                                            new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                    // The icon node is read as a map. If it is missing
                                                    // or has no "iconBitMap", the share's existing icon
                                                    // value is kept.
                                                    Map<String,String> map = (Map<String,String>)dataSnapshot.getValue();
                                                    if(map!=null && map.get("iconBitMap")!=null){
                                                        finalRpartage.setIconBitMap(map.get("iconBitMap").toString());
                                                    }

                                                    // The local radio is created before it is selected,
                                                    // so that setFavRadio can find it by reference.
                                                    createLocalRadio(finalRpartage);

                                                    if(dialog.isShowing()){
                                                        dialog.dismiss();
                                                    }

                                                    // The fragment may have been detached while the read
                                                    // was running, so the activity is checked before
                                                    // use.
                                                    if(getRadioFragmentActivity()!=null){
                                                        getRadioFragmentActivity().setFavRadio(finalRpartage.getReference());
                                                    }

                                                }

                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {
                                                    // A failed or cancelled read only closes the dialog.
                                                    // No radio is created.
                                                    if(dialog.isShowing()){
                                                        dialog.dismiss();
                                                    }
                                                }
                                            });

                        }else {
                            // The radio already exists, so the host activity selects it by
                            // reference.
                            getRadioFragmentActivity().setFavRadio(rpartage.getReference());

                        }
                    }


                }
            });

        }
    }


    /**
     * Copies the share into a new Radio of type RADIO_PARTAGE. It gives the radio the next
     * position id, saves that id, passes the radio to Rbase.createRadio, and appends it to both
     * the full and the local static lists.
     */
    public Radio createLocalRadio(Partage partage){
        Radio radio =new Radio();
        // The id counter starts from 5000 when nothing has been stored. So the first created radio
        // gets 5001.
        Integer minid=Integer.valueOf(MainActivity.pref.getInt(AppBaseData.RADIO_LOCAL_ID,5000));
        minid++;

        radio.setReference(partage.getReference());
        radio.setLibelle1(partage.getName());
        radio.setLibelle2(partage.getName());
        radio.setUrl(partage.getUrl());
        radio.setFavoriteName("NONE");
        radio.setBackgroundColor(partage.getBackgroundColor());
        radio.setForeground(partage.getForeground());
        radio.setRecordAllowed("true");
        radio.setVisible("true");
        radio.setDefaultRadio("false");
        // The incremented counter becomes the radio's position, converted from Integer to Long
        // through a string.
        radio.setPosRad(Long.valueOf(minid+""));
        radio.setShowLogo("true");
        radio.setTypeRadio(AppBaseData.RADIO_PARTAGE);
        radio.setPostkey(AppSpecificData.DEFAULT_POST);
        radio.setVisible("true");

        radio.setIconBitMap(partage.getIconBitMap());

        // commit writes the new counter at once, so the next call starts from 5001 + 1 = 5002.
        MainActivity.edit.putInt(AppBaseData.RADIO_LOCAL_ID,minid);
        MainActivity.edit.commit();


        // The radio is created first and then added to the in-memory lists, so the screens that
        // read those lists see it without a reload.
        Rbase.createRadio(radio);
        SplashScreen.listRadio.add(radio);
        SplashScreen.listRadioLocal.add(radio);
        return radio;
    }



    /**
     * Returns the email prefix used to compare the current user with a share's author in bindData.
     */
    public String getUser() {
        final String user = MainActivity.pref.getString("email","");

        return user!=null || !user.equals("")? usernameFromEmail(user):user;
    }


    /**
     * These are assigned in onCreateView. _animListener reads them when a touch happens.
     */
    private Animation _animUp;
    private Animation _animDown;
    //animation
    private View.OnTouchListener _animListener= new View.OnTouchListener() {
        // A press shrinks the touched view. A release or cancel restores it, so an interrupted
        // touch does not leave the view scaled down.
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {

                case MotionEvent.ACTION_DOWN: {
                    view.startAnimation(_animDown);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    view.startAnimation(_animUp);
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    view.startAnimation(_animUp);
                    break;
                }
            }
            // Returning false leaves the event unconsumed, so click and long-click handling on the
            // view still run.
            return false;
        }
    };

    public void initMapping(View view) {
    }

}
