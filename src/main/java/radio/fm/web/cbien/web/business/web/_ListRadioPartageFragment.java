/*
 * Shows a list of shared radios backed by Firebase, behind a login form that signs users up or in
 * with a username and password. Creating the view wires the widgets, colors and adapter, then
 * subscribes to the blocked-post-users record. Each time that record arrives or changes, the share
 * list is reloaded from the "partages" node and filtered against it, so block and report lists are
 * in place before any share is shown. Shares sit in a date-sorted set that the RecyclerView
 * adapter reads by position. Card buttons carry their share as a view tag, so the add, delete,
 * approve and report handlers can write it back by reference. A one-second timer drives a loading
 * indicator until the first card view is created or a time limit passes.
 */
package radio.fm.web.cbien.web.business.web;

import static radio.fm.web.cbien.web.business.web.MainActivity.PORTER_BACKGROUND;
import static radio.fm.web.cbien.web.business.web.MainActivity.SELECTED_THEME_BACKGROUND;
import static radio.fm.web.cbien.web.business.web.MainActivity.SELECTED_THEME_FORGROUND;
import static radio.fm.web.cbien.web.business.web.MainActivity.SELECTED_THEME_JOKER;
import static radio.fm.web.cbien.web.business.web.MainActivity.edit;
import static radio.fm.web.cbien.web.business.web.MainActivity.pref;
import static radio.fm.web.cbien.web.model.AppBaseData.COUNT_SIGNALER;
import static radio.fm.web.cbien.web.model.AppBaseData.IS_CHAT_ENABLED;
import static radio.fm.web.cbien.web.model.AppBaseData.IS_USER_AUTHORIZED;
import static radio.fm.web.model.AppSpecificData.DEFAULT_POST;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import me.grantland.widget.AutofitTextView;

import radio.algerie.direct.fm.web.R;
import radio.fm.web.cbien.web.SweetAlert.SweetAlertDialog;
import radio.fm.web.cbien.web._fabbuttom.FabulousFragment;
import radio.fm.web.cbien.web._formvalidation.AwesomeValidation;
import radio.fm.web.cbien.web._formvalidation.ValidationCallback;
import radio.fm.web.cbien.web._formvalidation.ValidationHolder;
import radio.fm.web.cbien.web._partagecard.VegaLayoutManager;
import radio.fm.web.cbien.web._progressbar2.CircleProgressBar;
import radio.fm.web.cbien.web.chat.BlockedPostUsers;
import radio.fm.web.cbien.web.chat.Comment;
import radio.fm.web.cbien.web.chat.Partage;
import radio.fm.web.cbien.web.chat.User;
import radio.fm.web.cbien.web.dialog.MultipleChoiceDialog;
import radio.fm.web.cbien.web.model.AppBaseData;
import radio.fm.web.cbien.web.model.Radio;
import radio.fm.web.cbien.web.utils.Keys;
import radio.fm.web.model.AppSpecificData;

/**
 * Acts as the FabulousFragment callback target for the share-posting dialog. Most state is held in
 * instance fields shared by the database listeners, the adapter and the loading timer. Theme
 * colors and preferences come from static fields of MainActivity.
 */
public class _ListRadioPartageFragment extends Fragment implements  FabulousFragment.Callbacks {
    /**
     * Posting dialog, created once in initMapping and shown from the FAB; it receives the FAB and
     * the share references at that time.
     */
    _FabFragmentPartage dialogFrag ;
    private RecyclerView.Adapter adapter;
    FloatingActionButton fab ;
    /**
     * Holds the visible shares; onCreateView replaces this set with one sorted newest first by
     * date.
     */
    private Set<Partage> dataList = new TreeSet();

    /**
     * Counts appended shares; appendDataList clears the set only while this is zero.
     */
    private int currentPage = 0;
    RecyclerView recyclerView;
    RelativeLayout authenticationContainer,partageContainer;
    String  email,password;
    TextInputEditText loginEditText,passwordEditText;
    TextInputLayout loginInputLayout,passwordInputLayout;
    public FirebaseAuth mAuth;
    Button validerBtn ;
    TextView partageRadioMessage;
    public DatabaseReference mDatabase;
    /**
     * Set by onSignalComment when the author block or report lists gained an entry; it decides
     * whether the shared record is written back.
     */
    public Boolean notifyBlockedPostUser = false;
    String commentText ="" ;

    ValidationHolder validationHolderLogin =null ;
    ValidationHolder validationHolderPassword =null ;
    public SweetAlertDialog alertDialog ;

    private  DatabaseReference mPartageReference ;
    private  DatabaseReference mPartageIconReference ;
    private ChildEventListener partageListener, blockedPostUsersListener;
    /**
     * Formats share dates as two-digit day, two-digit month and four-digit year, separated by
     * slashes.
     */
    SimpleDateFormat simpleDateFormat =  new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Static, so every instance shares it; set to TRUE after a successful sign-in or sign-up.
     */
    public static Boolean isDisconnected = Boolean.FALSE;
    CircleProgressBar progressChargement;
    AutofitTextView  chargementProgressText1,chargementProgressText2;
    /**
     * Turns TRUE when the adapter first creates a card view; the loading timer stops advancing
     * once it is set.
     */
    private  Boolean isDataCharged = Boolean.FALSE;
    RelativeLayout chargementProgressLayout;
    /**
     * Milliseconds of loading elapsed, advanced by 1000 on each timer tick and compared against
     * AppBaseData.LOAD_PARTAGE_TIMER.
     */
    int compteur = 0;
    /**
     * Drives the loading indicator. It is set to null when the first card view is created, and the
     * tick handler checks for that.
     */
    Timer timerRadioIndisponible;
    private Animation _animDown,_animUp;
    /**
     * Holds at most one record, the one received from blocked-post-users, and is replaced
     * wholesale on each add or change event; only index 0 is read for author lists and written
     * back.
     */
    public List<BlockedPostUsers> blockedPostUsersList = new ArrayList<BlockedPostUsers>();

    /**
     * Order matters here. initMapping must run before initColor, addFabClickListener and
     * changeEditTextLineColor, because they use its views. dataList gets its comparator before the
     * adapter is built on it. initFirebase starts the listener whose callbacks later fill the list
     * asynchronously on the main thread.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout._list_radio_partage_fragment, container, false);

         recyclerView = view.findViewById(R.id.main_recycler_view);
        VegaLayoutManager layoutManager = new VegaLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        partageRadioMessage = view.findViewById(R.id.partage_radio_message);
        partageRadioMessage.setText(Keys.PARTAGE_RADIO_MESSAGE);
        initFirebase();
        initMapping(view);
        initColor();
        addFabClickListener();
        changeEditTextLineColor(view);
        // Sorts newest first by date in milliseconds. TreeSet treats a compare result of 0 as
        // equality, so of two shares with the same timestamp only one is kept, and remove or
        // contains find a share by its date rather than by its other fields.
        dataList = new TreeSet(new Comparator<Partage>() {
            @Override
            public int compare(Partage p1, Partage p2) {
                return Long.compare(p2.getDate().getTime(), p1.getDate().getTime());
            }
        });
        mDatabase = FirebaseDatabase.getInstance().getReference();
        mAuth = FirebaseAuth.getInstance();
        adapter = getAdapter();
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // initScreen and the button and loading listeners are set up after the adapter exists, so
        // the first database callback can already notify it.
        initScreen();
        addValiderSignInOrUpListener();
        addProgressChargementListener();
        // Pans the window instead of resizing it when the soft keyboard opens over the login
        // fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        changeTextLanguageAndOrientation(view);
        return view;
    }

    /**
     * Re-registers this fragment as the callback each time, before showing the posting dialog
     * under the dialog's own tag.
     */
    public void addFabClickListener(){
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFrag.setCallbacks(_ListRadioPartageFragment.this);
                dialogFrag.show(getActivity().getSupportFragmentManager(), dialogFrag.getTag());
            }
        });
    }

    /**
     * Applies theme colors to the login form, the loading indicator and the FAB. It also attaches
     * watchers that clear a field's error as soon as its text changes. Both validate methods call
     * it again before checking input.
     */
    public void initColor(){
        setInputLayoutColor(loginInputLayout,loginEditText);
        setInputLayoutColor(passwordInputLayout,passwordEditText);
        loginInputLayout.setHint(Keys.LOGIN);
        passwordInputLayout.setHint(Keys.MOT_DE_PASSE);
        validerBtn.setTextColor(SELECTED_THEME_FORGROUND);
        ((GradientDrawable)validerBtn.getBackground()).setStroke(5, SELECTED_THEME_FORGROUND);
        // PORTER_BACKGROUND is a color filter from MainActivity, laid over the button drawable
        // after its stroke is set.
        validerBtn.getBackground().setColorFilter( PORTER_BACKGROUND );
        progressChargement.setProgressBackgroundColor(SELECTED_THEME_FORGROUND);
        progressChargement.setProgressTextColor(SELECTED_THEME_JOKER);
        progressChargement.setProgressEndColor(SELECTED_THEME_BACKGROUND);
        progressChargement.setProgressStartColor(SELECTED_THEME_BACKGROUND);
        chargementProgressText1.setTextColor(SELECTED_THEME_JOKER);
        chargementProgressText2.setTextColor(SELECTED_THEME_JOKER);
        partageRadioMessage.setTextColor(SELECTED_THEME_BACKGROUND);

        loginEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Any edit removes the validation error and restores the normal colors that
            // setErrorColor had replaced.
            @Override
            public void afterTextChanged(Editable editable) {
                loginInputLayout.setError(null);
                loginInputLayout.setErrorEnabled(false);
                setInputLayoutColor(loginInputLayout,loginEditText);
            }
        });

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                passwordInputLayout.setError(null);
                passwordInputLayout.setErrorEnabled(false);
                setInputLayoutColor(passwordInputLayout,passwordEditText);
            }
        });

        // Lollipop and later tint both the FAB background and its icon; older versions get only
        // the background tint, through ViewCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fab.setBackgroundTintList(ColorStateList.valueOf(SELECTED_THEME_FORGROUND));
            fab.setImageTintList(ColorStateList.valueOf(SELECTED_THEME_BACKGROUND));
        } else
            ViewCompat.setBackgroundTintList(fab, ColorStateList.valueOf(SELECTED_THEME_FORGROUND));
    }

    /**
     * Sets hint, box stroke and text colors for the normal state. The unfocused stroke is written
     * through the private defaultStrokeColor field of TextInputLayout by reflection. If the
     * library lacks that field, the exception is printed and the other colors still apply.
     */
    public void setInputLayoutColor(TextInputLayout textInputLayout, EditText editText){
        textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(SELECTED_THEME_FORGROUND));
        textInputLayout.setBoxStrokeColor(SELECTED_THEME_BACKGROUND);
        editText.setTextColor(SELECTED_THEME_BACKGROUND);
        editText.setHintTextColor(SELECTED_THEME_BACKGROUND);
        try {
            Field field = TextInputLayout.class.getDeclaredField("defaultStrokeColor");
            field.setAccessible(true);
            field.set(textInputLayout,  SELECTED_THEME_BACKGROUND);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Error state uses the theme background color for the error text, the hint and the focused
     * stroke, plus the same reflective write of the unfocused stroke as setInputLayoutColor.
     */
    public void setErrorColor(TextInputLayout textInputLayout){
        textInputLayout.setErrorTextColor(ColorStateList.valueOf(SELECTED_THEME_BACKGROUND));
        textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(SELECTED_THEME_BACKGROUND));
        textInputLayout.setBoxStrokeColor(SELECTED_THEME_BACKGROUND);
        try {
            Field field = TextInputLayout.class.getDeclaredField("defaultStrokeColor");
            field.setAccessible(true);
            field.set(textInputLayout,  SELECTED_THEME_BACKGROUND);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the views once per created view and prepares the posting dialog. It passes
     * mPartageReference and mPartageIconReference as they stand at this call; getPartages assigns
     * mPartageReference later, when the blocked-users record arrives.
     */
    public void initMapping(View view){
        loginInputLayout = view.findViewById(R.id.input_layout_login);
        passwordInputLayout = view.findViewById(R.id.input_layout_password);

        loginEditText =view.findViewById(R.id.input_edit_text_login);
        passwordEditText =view.findViewById(R.id.input_edit_text_password);
        validerBtn =view.findViewById(R.id.btn_validate);
        authenticationContainer =view.findViewById(R.id.authentication_container);
        partageContainer =view.findViewById(R.id.partage_container);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        dialogFrag = _FabFragmentPartage.newInstance();
        progressChargement = view.findViewById(R.id.progress_chargement);
        chargementProgressText1 = view.findViewById(R.id.progress_chargement_text1);
        chargementProgressText2 = view.findViewById(R.id.progress_chargement_text2);

        chargementProgressLayout = view.findViewById(R.id.progress_chargement_layout);
        dialogFrag.setParentFab(fab);
        dialogFrag.setmPartageReference(mPartageReference);
        dialogFrag.setmPartageIconReference(mPartageIconReference);
        // Scale-down and scale-up animations shared by every card button through _animListener.
        _animDown = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_down);
        _animUp = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_up);
    }

    /**
     * Also sets the validate button text. Before Lollipop the login underline is tinted with the
     * foreground color and the password underline with the background color; later versions use
     * the background color for both.
     */
    public void changeEditTextLineColor(View view){
        validerBtn.setText(Keys.VALIDER2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            loginEditText.setBackgroundTintList(ColorStateList.valueOf(SELECTED_THEME_BACKGROUND));
            passwordEditText.setBackgroundTintList(ColorStateList.valueOf(SELECTED_THEME_BACKGROUND));
        } else {
            ViewCompat.setBackgroundTintList(loginEditText, ColorStateList.valueOf(SELECTED_THEME_FORGROUND));
            ViewCompat.setBackgroundTintList(passwordEditText, ColorStateList.valueOf(SELECTED_THEME_BACKGROUND));
        }
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    /**
     * Detaches both database listeners so their callbacks stop updating views after the view is
     * gone. Each removal goes through a query built with the same path and limit used when the
     * listener was added.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(partageListener !=null){
            mPartageReference.limitToLast(AppBaseData.PARTAGE_MAX_RADIIO).removeEventListener(partageListener);
        }
        if(blockedPostUsersListener !=null){
            FirebaseDatabase.getInstance().getReference("blocked-post-users").limitToLast(1).removeEventListener(blockedPostUsersListener);
        }
    }

    /**
     * currentPage is only ever incremented, so only the first share appended during this
     * fragment's life clears the set; later reloads rely on getPartages clearing it first. A share
     * whose date equals one already held is dropped by the set.
     */
    private void appendDataList(Partage data) {


            if (currentPage == 0) {
                dataList.clear();
            }

        currentPage ++;
        dataList.add(data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The adapter reads straight from dataList, so every change to the set must be followed by
     * notifyDataSetChanged, as the listeners do.
     */
    private RecyclerView.Adapter getAdapter() {
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        return new RecyclerView.Adapter() {
            // The first card view creation counts as data loaded. It sets isDataCharged, cancels
            // and nulls the loading timer and hides the loading layout; later creations find the
            // timer null and skip this step.
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                isDataCharged = Boolean.TRUE;
                if(timerRadioIndisponible !=null){
                    timerRadioIndisponible.cancel();
                    timerRadioIndisponible = null;
                    chargementProgressLayout.setVisibility(View.GONE);
                }
                View view = inflater.inflate(R.layout._partagecard_recycler_item, parent, false);
                // A LANGUAGE value of 1 mirrors the card for right-to-left text; any other value
                // lays it out left to right.
                if(AppSpecificData.LANGUAGE==1){
                    ViewCompat.setLayoutDirection(view, ViewCompat.LAYOUT_DIRECTION_RTL);
                }else{
                    ViewCompat.setLayoutDirection(view, ViewCompat.LAYOUT_DIRECTION_LTR);
                }
                return new MyViewHolder(view);
            }

            // A set has no index, so it is copied to an array in comparator order and the element
            // at position is bound. Position 0 is the most recent share.
            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((MyViewHolder) holder).bindData(dataList.toArray(new Partage[dataList.size()])[position]);
            }

            @Override
            public int getItemCount() {
                return dataList.size();
            }
        };
    }


    @Override
    public void onResult(Object result) {
        if(!result.toString().equalsIgnoreCase("swiped_down")){

        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(dialogFrag.isAdded()){
            dialogFrag.dismiss();
            dialogFrag.show(getActivity().getSupportFragmentManager(), dialogFrag.getTag());
        }

    }

    /**
     * Card view holder. The constructor applies the theme colors that do not depend on the share;
     * bindData sets the rest.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView radioNameLibelle,radioNameValue,holder,textImageRadio,dateAjoutLibelle,dateAjoutValue,radioNameLibelleDP,
        dateAjoutLibelleDp,etatPartageLibelle,etatPartageLibelleDp,etatPartageValue;
        ImageView imageRadio;
        CardView cardView;
        View separator;

        Button deleteBtn,addBtn,signalerBtn,approuverBtn;
        public MyViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            radioNameLibelle = itemView.findViewById(R.id.radio_name_libelle);
            radioNameValue = itemView.findViewById(R.id.radio_name_value);
            holder = itemView.findViewById(R.id.holder);
            separator = itemView.findViewById(R.id.separator);
            imageRadio = itemView.findViewById(R.id.image_radio);
            textImageRadio = itemView.findViewById(R.id.text_image_radio);
            dateAjoutLibelle = itemView.findViewById(R.id.date_ajout_libelle);
            dateAjoutValue = itemView.findViewById(R.id.date_ajout_value);
            radioNameLibelleDP = itemView.findViewById(R.id.radio_name_libelle_dp);
            dateAjoutLibelleDp = itemView.findViewById(R.id.date_ajout_libelle_dp);
            etatPartageLibelle = itemView.findViewById(R.id.etat_partage_libelle);
            etatPartageLibelleDp = itemView.findViewById(R.id.etat_partage_libelle_dp);
            etatPartageValue = itemView.findViewById(R.id.etat_partage_value);
            deleteBtn = itemView.findViewById(R.id.delete_btn_from_share);
            addBtn = itemView.findViewById(R.id.add_btn);
            signalerBtn = itemView.findViewById(R.id.signaler_btn_from_share);
            approuverBtn = itemView.findViewById(R.id.approuve_btn_from_share);
            holder.setTextColor(SELECTED_THEME_FORGROUND);
            radioNameLibelle.setTextColor(SELECTED_THEME_JOKER);
            separator.setBackgroundColor(SELECTED_THEME_FORGROUND);
            cardView.setBackgroundColor(SELECTED_THEME_BACKGROUND);
          }

        /**
         * Fills one card and decides button visibility from ownership. Owner means getUser(), the
         * stored login name, equals the share's author.
         */
        public void bindData(final Partage data) {
            radioNameLibelle.setText(Keys.RADIO_NAME);
            radioNameLibelle.setTextColor(SELECTED_THEME_FORGROUND);

            dateAjoutLibelle.setText(Keys.DATE_PARTAGE);
            dateAjoutLibelle.setTextColor(SELECTED_THEME_FORGROUND);
            etatPartageLibelle.setText(Keys.ETAT);
            etatPartageLibelle.setTextColor(SELECTED_THEME_FORGROUND);
            radioNameValue.setText(data.getName());
            radioNameValue.setTextColor(SELECTED_THEME_JOKER);
            etatPartageValue.setTextColor(SELECTED_THEME_JOKER);
            radioNameLibelleDP.setTextColor(SELECTED_THEME_FORGROUND);
            dateAjoutLibelleDp.setTextColor(SELECTED_THEME_FORGROUND);
            etatPartageLibelleDp.setTextColor(SELECTED_THEME_FORGROUND);
            etatPartageLibelleDp.setTextColor(SELECTED_THEME_FORGROUND);
            dateAjoutValue.setText(simpleDateFormat.format(data.getDate()));
            dateAjoutValue.setTextColor(SELECTED_THEME_JOKER);
            // Color.parseColor throws IllegalArgumentException for strings it cannot read, so
            // backgroundColor and foreground must hold color strings such as #RRGGBB.
            imageRadio.getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor(data.getBackgroundColor()), PorterDuff.Mode.SRC_IN));
            textImageRadio.setTextColor(Color.parseColor(data.getForeground()));
            textImageRadio.setText(data.getName());
            deleteBtn.setTextColor(SELECTED_THEME_FORGROUND);
            deleteBtn.setText(Keys.DELETE_RADIO);
            signalerBtn.setTextColor(SELECTED_THEME_FORGROUND);
            signalerBtn.setText(Keys.SIGNALER);
            approuverBtn.setTextColor(SELECTED_THEME_FORGROUND);
            approuverBtn.setText(Keys.APPROUVER);
            addBtn.setTextColor(SELECTED_THEME_FORGROUND);
            addBtn.setText(Keys.ADD_RADIO);
            ((GradientDrawable)addBtn.getBackground()).setStroke(5, SELECTED_THEME_FORGROUND);
            ((GradientDrawable)deleteBtn.getBackground()).setStroke(5, SELECTED_THEME_FORGROUND);
            ((GradientDrawable)signalerBtn.getBackground()).setStroke(5, SELECTED_THEME_FORGROUND);
            ((GradientDrawable)approuverBtn.getBackground()).setStroke(5, SELECTED_THEME_FORGROUND);
            holder.setText(data.getAuthor());
            // Owners and authorized users can delete but not report; everyone else can report but
            // not delete. Exactly one of the two buttons shows.
            deleteBtn.setVisibility(getUser().equals(data.getAuthor()) ||  IS_USER_AUTHORIZED? View.VISIBLE : View.GONE );
            signalerBtn.setVisibility(getUser().equals(data.getAuthor()) ||  IS_USER_AUTHORIZED? View.GONE : View.VISIBLE);
            // Approve shows only to authorized users, and only while isApprouved is explicitly
            // false.
            approuverBtn.setVisibility(IS_USER_AUTHORIZED && data.isApprouved != null &&  !data.isApprouved ? View.VISIBLE : View.GONE);
            // The state label and value show only to the owner or an authorized user.
            etatPartageLibelleDp.setVisibility(getUser().equals(data.getAuthor()) ||  IS_USER_AUTHORIZED? View.VISIBLE : View.GONE);
            etatPartageLibelle.setVisibility(getUser().equals(data.getAuthor()) ||  IS_USER_AUTHORIZED? View.VISIBLE : View.GONE);
            etatPartageValue.setVisibility((getUser().equals(data.getAuthor()) ||  IS_USER_AUTHORIZED? View.VISIBLE : View.GONE));
            // Shares reach the list only through the getPartages listener, which replaces a null
            // isApprouved with FALSE, so one of the two texts below is always set.
            if(data.isApprouved != null &&  data.isApprouved){
                etatPartageValue.setText(Keys.ETAT_PARTAGE);
            }

            if(data.isApprouved != null &&  !data.isApprouved){
                etatPartageValue.setText(Keys.ETAT_ENCOURS_VERIFICATION_PATAGE);
            }

            // Every button scales on touch. The touch listener returns false, so the click
            // listeners below still run.
            deleteBtn.setOnTouchListener(_animListener);
            addBtn.setOnTouchListener(_animListener);
            signalerBtn.setOnTouchListener(_animListener);
            approuverBtn.setOnTouchListener(_animListener);
            // The share is stored as each button's tag; the click handlers and dialogs read it
            // back from the view they receive.
            addBtn.setTag(data);
            deleteBtn.setTag(data);
            signalerBtn.setTag(data);
            approuverBtn.setTag(data);
            // Adds the shared radio to the local list and marks it as favorite. If a radio with
            // this reference already exists locally, only setFavRadio runs. Otherwise the icon is
            // first fetched once from icons/<reference>.
            addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Partage partage = v.getTag()!=null? (Partage)v.getTag() : null;
                    if( partage != null && partage.getReference()!=null){
                        Radio selectedRadio = partage.getReference()!=null ? SplashScreen.getRadioByReferenceName(partage.getReference()) : null;
                        if(selectedRadio ==null){
                            final ProgressDialog progressDialog = new ProgressDialog(getRadioFragmentActivity());
                            progressDialog.setMessage(Keys.AJOUT_ENCOURS);
                            progressDialog.show();

                            mDatabase.child("icons/"+partage.getReference()).addListenerForSingleValueEvent(new ValueEventListener() {
                                // The icon node is read as a map of strings. A missing node or a
                                // missing iconBitMap leaves the share's icon unchanged, and the
                                // radio is created either way.
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    Map<String, String> icons = (Map<String,String>)dataSnapshot.getValue();
                                    if(icons!=null){
                                        if(icons.get("iconBitMap")!=null){
                                            partage.setIconBitMap(icons.get("iconBitMap").toString());
                                        }
                                    }
                                    createLocalRadio(partage);
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    if (getRadioFragmentActivity() != null) {
                                        getRadioFragmentActivity().setFavRadio(partage.getReference());
                                    }
                                }

                                // On a failed read only the progress dialog closes; no local radio
                                // is created and no favorite is set.
                                @Override
                                public void onCancelled(DatabaseError error) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                        }else{
                            getRadioFragmentActivity().setFavRadio(partage.getReference());
                        }
                    }
                }
            });
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteRadioDialogue(view);
                }
            });
            signalerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMultiChoiceDialog(view);
                }
            });
            approuverBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    approuverRadioDialogue(view);
                }
            });
       }
    }

    /**
     * Returns the part of the saved "email" preference before '@', or an empty string when none is
     * saved. It reflects the last stored login, not the live Firebase session. It is the identity
     * used for ownership, for showing unapproved shares and for post reports.
     */
    public String getUser(){
        String email = pref.getString("email","");
        if(email !=null && !email.equals("")){
            return  usernameFromEmail(email);
        };
        return email;
    }
    /**
     * Keeps the text before the first '@': "abc@def" gives "abc", and a string without '@' is
     * returned whole. A leading '@' gives an empty name.
     */
    private String usernameFromEmail(String email) {

        if (email.contains("@")) {
            return email.split("@")[0];
        } else {
            return email;
        }
    }

    /**
     * Derives the name from the signed-in Firebase user's email in the same way, or returns "--"
     * when there is no user or no email. Blocking a post, and blocking or reporting an author, use
     * this name, so those lists follow the live session rather than the stored login.
     */
    private String getCurrentUserName() {
        String res ="--";
        if(FirebaseAuth.getInstance()!=null && FirebaseAuth.getInstance().getCurrentUser()!=null && FirebaseAuth.getInstance().getCurrentUser().getEmail()!=null){
            String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
            res = email;
            if (email.contains("@")) {
                return email.split("@")[0];
            } else {
              return email;
            }
        }
        return res;
    }


    /**
     * Validates the login, then the password, and builds the account email from the login plus a
     * fixed domain suffix. It shows no progress dialog itself but hides one, which closes the
     * dialog signUp shows before falling back here.
     */
    private void signIn() {

        if(!validateLoginForm()){
            return;
        }
        if(!validatePasswordForm()){
            return;
        }
        email = loginEditText.getText().toString() +"@radio.com";
        password= passwordEditText.getText().toString();
        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Log.d("ListRadioPartageFragmen", "signIn:onComplete:" + task.isSuccessful());
                        hideProgressDialog();
                        // Success stores the email and a connected flag in preferences, drops any
                        // stored password and sets the BaseActivity flags. It then reruns
                        // initFirebase, which re-subscribes to the blocked-users record and so
                        // reloads the shares, and initScreen, which shows the share list.
                        if (task.isSuccessful()) {
                            onAuthSuccess(task.getResult().getUser());
                            isDisconnected = Boolean.TRUE;

                            edit.putString("email", email);
                            edit.remove("password");
                            edit.putBoolean("isDisconnected", false);
                            edit.commit();
                            BaseActivity.isAuthSuccess = Boolean.TRUE;
                            BaseActivity.isDisconnected = Boolean.FALSE;
                            initFirebase();

                            initScreen();

                        } else {
                            // A failed sign-in marks both fields with the same message. Focus
                            // moves only to the login field: validation left mHasFailed false, and
                            // the first requestFocus call sets it.
                            validationHolderLogin = new ValidationHolder(loginInputLayout, Keys.LOGIN_OU_PASSE_INCORRECT);
                            mValidationCallback.execute(validationHolderLogin);
                            requestFocus(validationHolderLogin);
                            setErrorColor(loginInputLayout);
                            validationHolderPassword = new ValidationHolder(passwordInputLayout, Keys.LOGIN_OU_PASSE_INCORRECT);
                            mValidationCallback.execute(validationHolderPassword);
                            requestFocus(validationHolderPassword);
                            setErrorColor(passwordInputLayout);
                        }
                    }
                });
    }
    /**
     * Builds a local Radio from a share and registers it. The position comes from the
     * RADIO_LOCAL_ID preference, default 5000, incremented, used and saved back, so the first
     * radio created gets 5001 and the next 5002. The radio is handed to Rbase.createRadio and
     * appended to SplashScreen.listRadio and listRadioLocal.
     */
    public  Radio createLocalRadio(Partage partage){
        Radio radio = new Radio();

        int posRad = pref.getInt(AppBaseData.RADIO_LOCAL_ID,5000);
        posRad +=1;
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
        radio.setPosRad(Long.valueOf(""+posRad));
        radio.setShowLogo("true");
        radio.setTypeRadio(AppBaseData.RADIO_PARTAGE);
        radio.setPostkey(DEFAULT_POST);
        radio.setVisible("true");
        radio.setIconBitMap(partage.getIconBitMap());

        edit.putInt(AppBaseData.RADIO_LOCAL_ID, posRad);
        edit.commit();
        Rbase.createRadio(radio);
        SplashScreen.listRadio.add(radio);
        SplashScreen.listRadioLocal.add(radio);
        return radio;
    }
    /**
     * Shows the progress dialog and tries to create the account. On any failure, for example an
     * email already in use, it calls signIn with the same fields; signIn revalidates them and
     * hides the dialog when it completes.
     */
    private void signUp() {
        Log.d("ListRadioPartageFragmen", "signUp");
        if (!validateLoginForm()) {
            return;
        }
        if (!validatePasswordForm()) {
            return;
        }

        showProgressDialog();

        email = loginEditText.getText().toString() +"@radio.com";
        password= passwordEditText.getText().toString();
        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Log.d("ListRadioPartageFragmen", "createUser:onComplete:" + task.isSuccessful());
                        // The dialog is hidden here only on success, because on failure signIn's
                        // completion hides it.
                        if (task.isSuccessful()) {
                            hideProgressDialog();
                            onAuthSuccess(task.getResult().getUser());
                            edit.putString("email", email);
                            edit.remove("password");
                            edit.putBoolean("isDisconnected", false);
                            edit.commit();
                            BaseActivity.isAuthSuccess = Boolean.TRUE;
                            BaseActivity.isDisconnected = Boolean.FALSE;
                            initFirebase();
                            initScreen();
                            isDisconnected = Boolean.TRUE;
                        } else {
                            signIn();
                        }
                    }
                });
    }


    /**
     * Stores a users/<uid> record with the derived name and email, then switches the visible
     * container from the login form to the shares.
     */
    private void onAuthSuccess(FirebaseUser user) {
        String username = usernameFromEmail(user.getEmail());
        writeNewUser(user.getUid(), username, user.getEmail());
        partageContainer.setVisibility(View.VISIBLE);
        authenticationContainer.setVisibility(View.GONE);
    }

    /**
     * Resets mHasFailed so the first failure in this pass can take focus, and clears the old
     * error. It then requires a non-empty login made only of ASCII letters and digits: "radio1"
     * passes, while "radio_1" or a login with an accented letter fails.
     */
    private boolean validateLoginForm() {
        initColor();
        mHasFailed = false;
        loginInputLayout.setError(null);
        loginInputLayout.setErrorEnabled(false);

        if (TextUtils.isEmpty(loginEditText.getText().toString())) {
            validationHolderLogin = new ValidationHolder(loginInputLayout, Keys.LOGIN_OBLIGATOIR);
            mValidationCallback.execute(validationHolderLogin);
            requestFocus(validationHolderLogin);
            setErrorColor(loginInputLayout);
            return false;
        }

        if (!isAlphaNumeric(loginEditText.getText().toString())) {
            validationHolderLogin = new ValidationHolder(loginInputLayout, Keys.ALPHA_NUMERIC);
            mValidationCallback.execute(validationHolderLogin);
            requestFocus(validationHolderLogin);
            setErrorColor(loginInputLayout);
            return false;
        }
        return true;
    }

    /**
     * Requires a non-empty password of at least six characters: five characters fail with
     * MOT_DE_PASSE_CARACTERE, six pass. It runs only after validateLoginForm has passed, so
     * mHasFailed is still false and a failure here takes focus.
     */
    private boolean validatePasswordForm() {
        initColor();
        passwordInputLayout.setError(null);
        passwordInputLayout.setErrorEnabled(false);

        if (TextUtils.isEmpty(passwordEditText.getText().toString())) {
            validationHolderPassword = new ValidationHolder(passwordInputLayout, Keys.PASSWORD_OBLIGATOIR);
            mValidationCallback.execute(validationHolderPassword);
            requestFocus(validationHolderPassword);
            setErrorColor(passwordInputLayout);
            return false;
        }
        if (passwordEditText.getText().toString().length()<6) {
            validationHolderPassword = new ValidationHolder(passwordInputLayout, Keys.MOT_DE_PASSE_CARACTERE);
            mValidationCallback.execute(validationHolderPassword);
            requestFocus(validationHolderPassword);
            setErrorColor(passwordInputLayout);
            return false;
        }
        return true;
    }

    /**
     * Overwrites users/<userId> with a User built from the name and email on every successful
     * sign-in or sign-up; the write result is not observed.
     */
    private void writeNewUser(String userId, String name, String email) {
        User user = new User(name, email);
        mDatabase.child("users").child(userId).setValue(user);
    }

    /**
     * The * quantifier also accepts an empty string; callers check for emptiness first.
     */
    public boolean isAlphaNumeric(String s){
        String pattern= "^[a-zA-Z0-9]*$";
        if(s.matches(pattern)){
            return true;
        }
        return false;
    }

    /**
     * Calling getBlockedPostUsers here is what starts, and restarts, the loading of shares.
     */
    public void initFirebase(){
        mDatabase = FirebaseDatabase.getInstance().getReference();
        mAuth = FirebaseAuth.getInstance();
        getBlockedPostUsers();
    }

    /**
     * Only writes chatEnabled=false to preferences, and only when chat is disabled.
     */
    public void addChatListener(){
        if(!IS_CHAT_ENABLED){
            edit.putBoolean("chatEnabled",false);
            edit.commit();
        }
    }
    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Created on first use and reused afterwards. The user cannot cancel it, so it stays until
     * hideProgressDialog runs.
     */
    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("Loading...");
        }

        mProgressDialog.show();
    }

    private ProgressDialog mProgressDialog;

    /**
     * Text appearance that mValidationCallback applies to each error.
     */
    private int mErrorTextAppearance = R.style.AwesomeValidation_TextInputLayout;
    /**
     * True once a field has taken focus in the current validation pass.
     */
    private boolean mHasFailed = false;

    /**
     * Shows a validation message on the holder's layout. The appearance is set before the error is
     * enabled so the message uses it.
     */
    private ValidationCallback mValidationCallback = new ValidationCallback() {
        @Override
        public void execute(ValidationHolder validationHolder) {
            TextInputLayout textInputLayout = validationHolder.getTextInputLayout();
            textInputLayout.setErrorTextAppearance(mErrorTextAppearance);
            textInputLayout.setErrorEnabled(true);
            textInputLayout.setError(validationHolder.getErrMsg());
        }
    };

    /**
     * Only when AwesomeValidation auto-focus is enabled, moves focus to the first failing field of
     * a pass and places the cursor at the end of its text.
     */
    private void requestFocus(ValidationHolder validationHolder) {
        if (AwesomeValidation.isAutoFocusOnFirstFailureEnabled() && !mHasFailed) {
            EditText editText = validationHolder.getEditText();
            editText.requestFocus();
            editText.setSelection(editText.getText().length());
            mHasFailed = true;
        }
    }

    /**
     * Chooses between the login form and the share list from BaseActivity.isAuthSuccess. When
     * logged out, the login field is prefilled with the name taken from the saved email.
     */
    public void initScreen(){
        if(BaseActivity.isAuthSuccess){
            authenticationContainer.setVisibility(View.GONE);
            partageContainer.setVisibility(View.VISIBLE);
        }else{
            authenticationContainer.setVisibility(View.VISIBLE);
            partageContainer.setVisibility(View.GONE);
            String email = pref.getString("email","");
            if(email !=null && !email.equals("")){
                loginEditText.setText(usernameFromEmail(email));
            };
        }
    }

    /**
     * With chat disabled the button only records that setting; otherwise it starts signUp, which
     * falls back to signIn.
     */
    public void addValiderSignInOrUpListener(){
        validerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!IS_CHAT_ENABLED){
                    addChatListener();
                }else{
                    signUp();
                }
            };
        });
    }

    /**
     * Walks the ContextWrapper chain to the first Activity and casts it, so the host must be a
     * _RadioFragmentActivity or the cast throws. Returns null when there is no context or no
     * Activity in the chain.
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

    /**
     * After confirmation, marks the share deleted and writes its whole map under its reference in
     * mPartageReference; the node stays in the database. The listener's onChildChanged then sees
     * isDeleted TRUE and drops the card. If the tag holds no share or no reference, confirming
     * does nothing and the dialog stays open. Cancel only closes the dialog.
     */
    public void deleteRadioDialogue( View v){

        alertDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                .setTitleText(Keys.SUPRRESSION)
                .setContentText(Keys.CONFIRMER_SUPPRESSION_RADIO_PARTAGE)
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
                        Partage partage = v.getTag()!=null? (Partage)v.getTag() : null;

                        if( partage != null && partage.getReference()!=null){
                            partage.setDeleted(Boolean.TRUE);
                            Map<String, Object> postValues = partage.toMap();
                            Map<String, Object> childUpdates = new HashMap<>();
                            childUpdates.put("/" + partage.getReference(), postValues);
                            mPartageReference.updateChildren(childUpdates);
                            sDialog.dismiss();
                         }
              }
            });
        alertDialog.show();
    }

    /**
     * Approves at once, with no confirmation dialog, and writes the share back the same way as a
     * delete.
     */
    public void approuverRadioDialogue( View v){
            Partage partage = v.getTag()!=null? (Partage)v.getTag() : null;

            if( partage != null && partage.getReference()!=null){
                partage.setApprouved(Boolean.TRUE);
                Map<String, Object> postValues = partage.toMap();
                Map<String, Object> childUpdates = new HashMap<>();
                childUpdates.put("/" + partage.getReference(), postValues);
                mPartageReference.updateChildren(childUpdates);
            }

    }

    /**
     * Starts at 10% and ticks every second. Each tick adds 1000 to compteur and, while compteur is
     * below LOAD_PARTAGE_TIMER and no card exists yet, adds 5%. Progress reaches 100 after 18
     * ticks (10 + 18 × 5), so the timer is cancelled and the layout hidden by the 19th tick at the
     * latest, or earlier once compteur reaches the limit.
     */
    public void addProgressChargementListener(){
        chargementProgressText1.setText(Keys.CHARGEMENT);
        progressChargement.setVisibility(View.VISIBLE);
        progressChargement.setProgress(10);

        chargementProgressText2.setText(progressChargement.getProgress()+"");
        // Handler() binds to the calling thread's Looper, here the main thread, so ticks from the
        // Timer thread are posted back to it before they touch views.
        final Handler handler = new Handler();
        compteur = 0;
        timerRadioIndisponible = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        compteur +=1000;
                        // && binds tighter than ||, so this reads: (below the limit and not
                        // loaded) or timer already nulled, and in every case progress not yet 100.
                        if((compteur<AppBaseData.LOAD_PARTAGE_TIMER
                                && !isDataCharged
                                || timerRadioIndisponible == null)
                                && progressChargement.getProgress()!=100){
                            progressChargement.setProgress(progressChargement.getProgress()+5);
                            chargementProgressText2.setText(progressChargement.getProgress()+"%");
                        }else{
                            if(timerRadioIndisponible !=null) {
                                timerRadioIndisponible.cancel();
                            }
                            chargementProgressLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        };

        // The first tick runs immediately, then one every 1000 ms.
        if(timerRadioIndisponible !=null) {
            timerRadioIndisponible.schedule(doAsynchronousTask, 0, 1000);
        }
    }

    /**
     * Mirrors the whole fragment layout for right-to-left text when LANGUAGE is 1, using the same
     * rule as the cards.
     */
    public void changeTextLanguageAndOrientation(View view){
        if(AppSpecificData.LANGUAGE==1){
            ViewCompat.setLayoutDirection(view.findViewById(R.id.racine), ViewCompat.LAYOUT_DIRECTION_RTL);
        }else{
            ViewCompat.setLayoutDirection(view.findViewById(R.id.racine), ViewCompat.LAYOUT_DIRECTION_LTR);
        }
    }

    @Override
    public void closeFab() {

    }

    /**
     * Returns false so the touch is not consumed and the button's click still fires.
     */
    private View.OnTouchListener _animListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    v.startAnimation(_animDown);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    v.startAnimation(_animUp);
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    v.startAnimation(_animUp);
                    break;
                }
            }
            return false;
        }
    };

    /**
     * Offers four options. The selected labels are handed to onSignalComment together with the
     * tapped button, whose tag holds the share.
     */
    private void showMultiChoiceDialog(View view) {
        final String[] choices = {Keys.REPORT_POST, Keys.REPORT_USER,Keys.BLOCK_POST,Keys.BLOCK_ALL_USER_POSTS};
        new MultipleChoiceDialog(getActivity(),R.style.CheckBoxTintTheme)
        .setTopColor(SELECTED_THEME_BACKGROUND)
                .setTopTitleColor(SELECTED_THEME_FORGROUND)
                .setTopTitle(Keys.SIGNAL_HIDE_BLOCK_TITLE)
                .setIcon(R.drawable.ic_chat_send_active)
                .setItemsMultiChoice(choices, (dialog, selectedItems) -> {
                    onSignalComment(view,selectedItems);
                })
                .setConfirmButtonText(Keys.VALIDER2)
                .setCancelButtonText(Keys.CANCEL)
                .setCancelButtonClickListener()
                .setConfirmButtonColor(SELECTED_THEME_FORGROUND)
                .setBackgroundButtonColor(PORTER_BACKGROUND)
                .setCancelButtonColor(SELECTED_THEME_FORGROUND)
                .setCancelable(true)
                .show();
    }

    /**
     * Labels are matched as strings against Keys. A confirmation dialog appears when the post or
     * its author is reported. The share is then updated: reporting the post adds getUser() to its
     * countSignaler map, where repeated reports under one name count once, and blocking the post
     * adds getCurrentUserName() to blockedBy.
     */
    private void onSignalComment(View view, List<String> selectedItems){
        Boolean isSignaledPost =  selectedItems.contains(Keys.REPORT_POST)
                ;
        Boolean isSignaledUser =  selectedItems.contains(Keys.REPORT_USER);
        Boolean isBlockedPost =  selectedItems.contains(Keys.BLOCK_POST);
        Boolean isBlockedAllUserPosts =  selectedItems.contains(Keys.BLOCK_ALL_USER_POSTS);

        if (isSignaledPost || isSignaledUser  ) {
        alertDialog = new SweetAlertDialog(getRadioFragmentActivity(), SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(Keys.SIGNALER_CE_MESSAGE)
                    .setContentText(Keys.SIGNALER_CE_MESSAGE_DETAIL2)
                    .setConfirmText("OK")
                .showCancelButton(false)
                .setCancelClickListener(null)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {

                            alertDialog.dismiss();
                            
                        
                    }
                });
        alertDialog.show();}
        // Reads the share from the tapped button's tag; without a share or a reference nothing
        // below is written.
        Partage partage = view.getTag()!=null? (Partage)view.getTag() : null;
        if( partage != null && partage.getReference()!=null){
            if (isSignaledPost  ) {
                if (partage.getCountSignaler() == null) partage.setCountSignaler(new HashMap<String, Boolean>());
                Map<String, Boolean> countSignaler = partage.getCountSignaler();
            countSignaler.put(getUser(), true);
            // With COUNT_SIGNALER_PARTAGE at 5, the fifth distinct reporter sets deletedBySignal,
            // and onChildChanged then drops the share for every viewer who receives the change.
            if(partage.getCountSignaler()!=null && partage.getCountSignaler().size()>=AppBaseData.COUNT_SIGNALER_PARTAGE){
                partage.setDeletedBySignal(true);
            }
            partage.setCountSignaler(countSignaler);

            }
            if(isBlockedPost){
                if(partage.blockedBy==null){
                    partage.blockedBy = new HashMap<String, Boolean>();
                }
                // Keyed by the live session name, which is "--" when no user is signed in.
                partage.blockedBy.put(getCurrentUserName(),  true);
            }
            // The author lists live in the single blocked-post-users record at index 0; nothing
            // changes here while that record has not arrived.
            notifyBlockedPostUser =  false;
            if(partage.getAuthor()!=null){
                if(blockedPostUsersList !=null && blockedPostUsersList.size()>0){
                    if(isBlockedAllUserPosts) {
                        // Adds the current name to the author's blocked list if it is absent; an
                        // author with no list gets a new one-element list. A name already present
                        // leaves notifyBlockedPostUser false.
                        if (blockedPostUsersList != null && blockedPostUsersList.get(0).getBlockedUsers().containsKey(partage.getAuthor()) && !blockedPostUsersList.get(0).getBlockedUsers().get(partage.getAuthor()).contains( getCurrentUserName())) {
                            blockedPostUsersList.get(0).getBlockedUsers().get(partage.getAuthor()).add(getCurrentUserName());
                            notifyBlockedPostUser =  true;
                        }else if(!blockedPostUsersList.get(0).getBlockedUsers().containsKey(partage.getAuthor())){

                            if(blockedPostUsersList !=null) {
                                blockedPostUsersList.get(0).getBlockedUsers().put(partage.getAuthor(), Arrays.asList(getCurrentUserName()));
                                notifyBlockedPostUser =  true;
                            }
                        }
                    }
                }

                if(blockedPostUsersList !=null && blockedPostUsersList.size()>0){
                    if(isSignaledUser) {
                        // Reported authors follow the same rule in signaledUsers;
                        // isUserPostsSignaled later hides an author once that list grows past
                        // COUNT_SIGNALER.
                        if (blockedPostUsersList != null && blockedPostUsersList.get(0).getSignaledUsers().containsKey(partage.getAuthor()) && !blockedPostUsersList.get(0).getSignaledUsers().get(partage.getAuthor()).contains( getCurrentUserName())) {
                            blockedPostUsersList.get(0).getSignaledUsers().get(partage.getAuthor()).add(getCurrentUserName());
                            notifyBlockedPostUser =  true;
                        }else if(!blockedPostUsersList.get(0).getSignaledUsers().containsKey(partage.getAuthor())){

                            if(blockedPostUsersList !=null) {
                                blockedPostUsersList.get(0).getSignaledUsers().put(partage.getAuthor(), Arrays.asList(getCurrentUserName()));
                                notifyBlockedPostUser =  true;
                            }
                        }
                    }
                }

                // The whole record is written to the fixed child "rma" only when one of its lists
                // changed.
                if(notifyBlockedPostUser){
                    FirebaseDatabase.getInstance().getReference().child("blocked-post-users").child("rma").setValue(blockedPostUsersList.get(0));
                }

            }

            // The share map is written back whenever the share has a reference, whatever options
            // were selected.
            Map<String, Object> postValues = partage.toMap();
            Map<String, Object> childUpdates = new HashMap<>();
            childUpdates.put("/" + partage.getReference(), postValues);
            mPartageReference.updateChildren(childUpdates);
        }
    }


    /**
     * Reloads from scratch. It empties the list, drops the old listener and subscribes to the last
     * PARTAGE_MAX_RADIIO children of "partages". Firebase then replays onChildAdded for each
     * existing child, so the list is rebuilt against the current block and report lists.
     */
    private void getPartages() {
        dataList.clear();
        adapter.notifyDataSetChanged();
        if(partageListener !=null){
            mPartageReference.limitToLast(AppBaseData.PARTAGE_MAX_RADIIO).removeEventListener(partageListener);
        }
        mPartageReference = FirebaseDatabase.getInstance().getReference().child("partages");
        ChildEventListener childEventListener = new ChildEventListener() {

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                // A missing isApprouved or isDeletedBySignal becomes FALSE so the equals checks
                // below work; isDeleted gets no default and is compared directly.
                Partage partage = dataSnapshot.getValue(Partage.class);
                if(partage.isApprouved==null){
                    partage.setApprouved(Boolean.FALSE);
                }
                if(partage.isDeletedBySignal==null){
                    partage.setDeletedBySignal(Boolean.FALSE);
                }
                // A share is listed only if it has a uid, is neither deleted nor deleted by
                // reports, and is not blocked by the session user. It must also be approved,
                // unless the viewer owns it or is authorized, and its author must be neither
                // blocked by this user nor reported past the limit. For example, an unapproved
                // share shows only to its author and to authorized users.
                if(partage.getUid() !=null &&
                        partage.isDeleted.equals(Boolean.FALSE)
                        && (partage.blockedBy==null || !partage.blockedBy.containsKey(getCurrentUserName()))
                        && ( partage.isApprouved.equals(Boolean.TRUE) || getUser().equals(partage.getAuthor()) || IS_USER_AUTHORIZED)
                        && partage.isDeletedBySignal.equals(Boolean.FALSE)
                        && !isUserPostsBlocked(getCurrentUserName(),partage.getAuthor())
                        && !isUserPostsSignaled(getCurrentUserName(),partage.getAuthor())
                ){
                    appendDataList(partage);
                    adapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
                Partage partage = dataSnapshot.getValue(Partage.class);
                if(partage.isApprouved==null){
                    partage.setApprouved(Boolean.FALSE);
                }
                if(partage.isDeletedBySignal==null){
                    partage.setDeletedBySignal(Boolean.FALSE);
                }
                // Any removal condition drops the share, matched by its date. Otherwise a share
                // not yet listed is added only when approved, so a newly approved share appears
                // for everyone while a pending one does not appear through this path. A listed
                // share is removed and re-added, because TreeSet.add keeps the existing equal
                // element and would ignore the new values.
                if(partage.getUid() !=null &&
                        (partage.isDeleted.equals(Boolean.TRUE)
                        || partage.isDeletedBySignal.equals(Boolean.TRUE)
                || (partage.blockedBy!=null && partage.blockedBy.containsKey(getCurrentUserName()))
                || isUserPostsBlocked(getCurrentUserName(),partage.getAuthor())
                || isUserPostsSignaled(getCurrentUserName(),partage.getAuthor()))
                ){
                    dataList.remove(partage);
                    adapter.notifyDataSetChanged();
                    return;
                }
                if(dataList !=null && !dataList.contains(partage)){
                    if(partage.isApprouved!=null && partage.isApprouved){
                        dataList.add(partage);
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }
                dataList.remove(partage);
                dataList.add(partage);
                adapter.notifyDataSetChanged();
            }

            // A child leaving the query, including one pushed out of the last-N window, leaves the
            // list unchanged.
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                String partageKey = dataSnapshot.getKey();

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
                Comment comment = dataSnapshot.getValue(Comment.class);
                String partageKey = dataSnapshot.getKey();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

        };
        partageListener = mPartageReference.limitToLast(AppBaseData.PARTAGE_MAX_RADIIO).addChildEventListener(childEventListener);
    }

    /**
     * Watches only the last child of blocked-post-users. Each add or change replaces
     * blockedPostUsersList with that one record and calls getPartages, so every block or report
     * update re-filters the whole share list. If the node has no child, shares are never loaded
     * from here.
     */
    private void getBlockedPostUsers() {
        if(blockedPostUsersListener !=null){
            FirebaseDatabase.getInstance().getReference("blocked-post-users").limitToLast(1).removeEventListener(blockedPostUsersListener);
        }
        blockedPostUsersListener = FirebaseDatabase.getInstance().getReference("blocked-post-users").limitToLast(1).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                blockedPostUsersList = new ArrayList<>();
                blockedPostUsersList.add(dataSnapshot.getValue(BlockedPostUsers.class));
                getPartages();
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
                blockedPostUsersList = new ArrayList<>();
                blockedPostUsersList.add(dataSnapshot.getValue(BlockedPostUsers.class));
                getPartages();
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * True when currentUser appears in the author's blockedUsers list; an empty list, an absent
     * record or an author without an entry means nothing is blocked.
     */
    public Boolean isUserPostsBlocked(String currentUser,String author){
        if(blockedPostUsersList ==null || blockedPostUsersList.size()==0){
            return false;
        }
        for(BlockedPostUsers bp :blockedPostUsersList){
              if(bp.blockedUsers!=null && bp.blockedUsers.size()>0 && bp.blockedUsers.get(author)!=null ){

                   for (String uId: bp.blockedUsers.get(author)){

                       if(uId!=null && uId.equals(currentUser)){
                           return  true;
                       }
                   }
              }
        }
        return false;
    }

    /**
     * Counts the names that reported the author. The result depends on that count alone, so it
     * hides the author for every viewer. The comparison is strict: with COUNT_SIGNALER at 3, three
     * reporters keep the posts visible and a fourth hides them.
     */
    public Boolean isUserPostsSignaled(String currentUser,String author){
        if(blockedPostUsersList ==null || blockedPostUsersList.size()==0){
            return false;
        }
        for(BlockedPostUsers bp :blockedPostUsersList){
            if(bp.signaledUsers!=null && bp.signaledUsers.size()>0 && bp.signaledUsers.get(author)!=null ){

                if(bp.signaledUsers.get(author).size()> COUNT_SIGNALER.intValue()) return true;
            }
        }
        return false;
    }
}
