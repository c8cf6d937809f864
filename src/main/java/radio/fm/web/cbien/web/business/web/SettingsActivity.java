/*
 * Shows a settings screen whose rows cover display options, radio-owner requests, rating, sharing,
 * help and data consent, all colored from the selected theme. onCreate inflates the layout and
 * binds every view in initMapping. initData then derives the theme colors into static MainActivity
 * fields, labels the rows and attaches click listeners. The five display rows open one shared
 * choice dialog; the setting id and options are kept in fields so setChoice can update the
 * matching static value and commit it to preferences. The bubble option detours through the system
 * overlay-permission screen, and onActivityResult settles it.
 */
package radio.fm.web.cbien.web.business.web;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.snackbar.Snackbar;

import me.grantland.widget.AutofitTextView;

import radio.algerie.direct.fm.web.R;
import radio.fm.web.ads.MainBaseActivity;
import radio.fm.web.ads.SplashBaseActivity;
import radio.fm.web.cbien.web._settings4._ListItemView;
import radio.fm.web.cbien.web.messagebox.Snacky;
import radio.fm.web.cbien.web.model.AppBaseData;
import radio.fm.web.cbien.web.utils.Keys;
import radio.fm.web.model.AppSpecificData;

/**
 * Overrides checkDrawOverlayPerms from MainBaseActivity. The view fields below are bound once in
 * initMapping, while the colors and choices it writes live in static MainActivity and
 * AppSpecificData fields that outlast this activity.
 */
public class SettingsActivity extends MainBaseActivity {
    _ListItemView attributeActionMenuLanguage;
    _ListItemView attributeActionMenuTheme;
    _ListItemView attributeActionMenuIcone;
    _ListItemView attributeActionMenuBackground;
    _ListItemView attributeActionMenuAnimation;
    _ListItemView attributeActionMenuPP;
    _ListItemView attributeActionMenuAddRadio;
    _ListItemView attributeActionMenuDeleteRadio;
    _ListItemView attributeActionMenuRate;
    _ListItemView attributeActionMenuShare;
    _ListItemView attributeActionMenuHelp;
    _ListItemView attributeActionMenuGdpr;
    _ListItemView groupUserAvis;
    _ListItemView groupeProprietaireRadio;
    _ListItemView groupeAffichage;
    _ListItemView groupGestionDataHelp;
    ImageView imageLangueOpen;
    ImageView imageThemeOpen;
    ImageView imageIconeOpen;
    ImageView imageBackgroundOpen;
    ImageView imageAnimationOpen;
    ImageView imagePPOpen;
    ImageView imageAddRadio;
    ImageView imageDeleteRadio;
    ImageView imageRate;
    ImageView imageShare;
    ImageView imageHelp;
    ImageView imageGdpr;
    Toolbar toolbar;
    LinearLayout divider1;
    LinearLayout divider2;
    LinearLayout divider3;
    LinearLayout divider4;
    LinearLayout divider5;
    LinearLayout divider6;
    LinearLayout divider7;
    LinearLayout divider8;
    LinearLayout divider9;
    LinearLayout divider10;
    LinearLayout divider11;
    LinearLayout divider61;
    LinearLayout layoutLangue;
    LinearLayout layoutTheme;
    LinearLayout layoutIcone;
    LinearLayout layoutBackground;
    LinearLayout layoutAnimation;
    LinearLayout layoutPP;
    LinearLayout layoutAddRadio;
    LinearLayout layoutDeleteRadio;
    LinearLayout layoutRate;
    LinearLayout layoutShare;
    LinearLayout layoutHelp;
    LinearLayout layoutGdpr;
    LinearLayout racine;
    private static Boolean isFromResultDrawOverlay = false;

    /**
     * Preferences file named by AppSpecificData.RADIO_PREFS, with its editor. Every setting change
     * goes through this editor and is written with commit(), so it reaches disk before the handler
     * returns.
     */
    private SharedPreferences pref;
    private SharedPreferences.Editor edit;
    /**
     * Which setting the open dialog belongs to, and its option labels. They are set when a dialog
     * is shown and read by setChoice, because the item click only reports a row index.
     */
    int selectedSettingId;
    String[] selectedData;
    Snackbar snackbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Preferences come first, and views are bound before initData reads and colors them.
        // setContentView must precede initMapping, or every findViewById returns null.
        initSharedPreference();
        initMapping();
        initData();
    }

    /**
     * Rebuilds every label, color and listener from the current static settings. setChoice calls
     * it again after a language or theme change, so each step only overwrites text, colors or
     * listeners, and a repeat replaces them rather than adding to them.
     */
    public void initData() {

        String[] languageChoice;
        {
            languageChoice = new String[]{Keys.LANGUAGE_ARABE, Keys.LANGUAGE_FRANCAIS, Keys.LANGUAGE_ENGLISH, Keys.LANGUAGE_ESPAGNE};
        }


        String[] themeChoice = new String[]{Keys.THEME1, Keys.THEME2, Keys.THEME3};
        String[] iconeChoice = new String[]{Keys.SHOW_ICONE, Keys.SHOW_TEXT};
        String[] backgroundChoice = new String[]{Keys.NOTIFICATION, Keys.BULLE_ET_NOTIFICATION};
        String[] animationChoice = new String[]{Keys.ANIMATION_ACTIVER, Keys.ANIMATION_DESACTIVER};
        String[] addRadioChoice = new String[]{Keys.ADD_RADIO_DIALOG_NAME_TITLE, Keys.ADD_RADIO_DIALOG_URL_TITLE, Keys.ADD_RADIO_DIALOG_WEB_TITLE, Keys.ADD_RADIO_DIALOG_CONTACT_TITLE};
        // Detail arrays pair index by index with the title arrays. showDialogAddRadio reads the
        // detail at each row's position, so both arrays must have the same length, four here.
        String[] addRadioChoiceDetail = new String[]{Keys.ADD_RADIO_DIALOG_NAME_SUBTITLE, Keys.ADD_RADIO_DIALOG_URL_SUBTITLE, Keys.ADD_RADIO_DIALOG_WEB_SUBTITLE, AppSpecificData.MAIL_DE_CONTACT};
        String[] deleteRadioChoice = new String[]{Keys.DELETE_RADIO_DIALOG_NAME_TITLE, Keys.DELETE_RADIO_DIALOG_URL_TITLE, Keys.DELETE_RADIO_DIALOG_WEB_TITLE, Keys.DELETE_RADIO_DIALOG_CONTACT_TITLE};
        String[] deleteRadioChoiceDetail = new String[]{Keys.DELETE_RADIO_DIALOG_NAME_SUBTITLE, Keys.DELETE_RADIO_DIALOG_URL_SUBTITLE, Keys.DELETE_RADIO_DIALOG_WEB_SUBTITLE, AppSpecificData.MAIL_DE_CONTACT};
        // Theme colors are derived before anything below reads MainActivity.SELECTED_THEME_* or
        // PORTER_BACKGROUND. If this ran later, the rows would be painted with the previous theme.
        initThemeColor();

        // Stored settings are 1-based and the arrays 0-based, hence the minus one. For example,
        // LANGUAGE 2 shows languageChoice[1].
        addLayoutListener(layoutLangue, attributeActionMenuLanguage, languageChoice, AppSpecificData.LANGUAGE - 1, R.id.attr_actionMenu_langue, Keys.LANGUE_PAR_DEFAUT_DETAIL, Keys.LANGUE_PAR_DEFAUT_DETAIL_DIALOG);
        addLayoutListener(layoutTheme, attributeActionMenuTheme, themeChoice, MainActivity.selectedTheme - 1, R.id.attr_actionMenu_theme, Keys.THEME_PAR_DEFAUT, Keys.THEME_PAR_DEFAUT_DIALOG);
        addLayoutListener(layoutIcone, attributeActionMenuIcone, iconeChoice, MainActivity.selectedIconeChoice - 1, R.id.attr_actionMenu_icone, Keys.ICONE_OU_TEXT_PAR_DEFAUT, Keys.ICONE_OU_TEXT_PAR_DEFAUT_DIALOG);
        addLayoutListener(layoutBackground, attributeActionMenuBackground, backgroundChoice, MainActivity.selectedBackgroundChoice - 1, R.id.attr_actionMenu_background, Keys.BACKGROUND_PAR_DEFAUT, Keys.BACKGROUND_PAR_DEFAUT_DIALOG);
        addLayoutListener(layoutAnimation, attributeActionMenuAnimation, animationChoice, MainActivity.selectedAnimationChoice - 1, R.id.attr_actionMenu_animation, Keys.ANIMATION_PAR_DEFAUT, Keys.ANIMATION_PAR_DEFAUT_DIALOG);
        // The add and delete rows pass setting id 0 to their dialogs. Android resource ids are
        // nonzero, so a tapped row there matches no case in setChoice and only dismisses the list
        // dialog.
        addLayoutListenerAddDelete(layoutAddRadio, attributeActionMenuAddRadio, addRadioChoice, addRadioChoiceDetail, 0, 0, Keys.ADD_RADIO_TITLE, Keys.ADD_RADIO_SUBTITLE, Keys.ADD_RADIO_DIALOG_TITLE);
        addLayoutListenerAddDelete(layoutDeleteRadio, attributeActionMenuDeleteRadio, deleteRadioChoice, deleteRadioChoiceDetail, 0, 0, Keys.DELETE_RADIO_TITLE, Keys.DELETE_RADIO_SUBTITLE, Keys.DELETE_RADIO_DIALOG_TITLE);
        addLayoutPPListener();
        addLayoutRateListener();
        addLayoutShareListener();
        addLayoutHelpListener();
        addLayoutGdprListener();
        // The GDPR row is shown only when SplashBaseActivity flagged the location as EEA or
        // unknown, or when AppBaseData.IS_AUTHORIZED_DEBUG is set; otherwise it takes no space.
        layoutGdpr.setVisibility((SplashBaseActivity.isRequestLocationInEeaOrUnknown || AppBaseData.IS_AUTHORIZED_DEBUG) ? View.VISIBLE : View.GONE);
        changeTextLanguageAndOrientation();
        // These rows get fixed titles and subtitles rather than a current choice, and each has its
        // own icon and divider tinted with the theme.
        setBlock2Info(imagePPOpen, attributeActionMenuPP, divider6, Keys.PRIVACY_P, Keys.PRIVACY_P_DIALOG);
        setBlock2Info(imageAddRadio, attributeActionMenuAddRadio, divider7, Keys.ADD_RADIO_TITLE, Keys.ADD_RADIO_SUBTITLE);
        setBlock2Info(imageDeleteRadio, attributeActionMenuDeleteRadio, divider8, Keys.DELETE_RADIO_TITLE, Keys.DELETE_RADIO_SUBTITLE);
        setBlock2Info(imageRate, attributeActionMenuRate, divider9, Keys.NOTER_APPLICATION, Keys.NOTER_APPLICATION_SUBTITLE);
        setBlock2Info(imageShare, attributeActionMenuShare, divider10, Keys.PARTAGER_APPLICATION, Keys.PARTAGER_APPLICATION_SUBTITLE);
        setBlock2Info(imageHelp, attributeActionMenuHelp, divider11, Keys.HELP, Keys.HELP_SUBTITLE);
        setBlock2Info(imageGdpr, attributeActionMenuGdpr, divider61, Keys.SETTINGS_GDPR, Keys.SETTINGS_GDPR_SUBTITLE);
        groupeAffichage.setSubtitle(Keys.GROUP_AFFICHAGE);
        groupeAffichage.setSubTitleColor(MainActivity.SELECTED_THEME_FORGROUND);
        groupeProprietaireRadio.setSubtitle(Keys.GROUP_PROPRIETAIRE_RADIO);
        groupeProprietaireRadio.setSubTitleColor(MainActivity.SELECTED_THEME_FORGROUND);
        groupUserAvis.setSubtitle(Keys.GROUP_AVIS_USER);
        groupUserAvis.setSubTitleColor(MainActivity.SELECTED_THEME_FORGROUND);
        groupGestionDataHelp.setSubtitle(Keys.GROUP_GESTION_DATA_HELP);
        groupGestionDataHelp.setSubTitleColor(MainActivity.SELECTED_THEME_FORGROUND);
    }

    /**
     * Wires one display row: a tap opens the choice dialog tagged with settingId, and the subtitle
     * shows the current option. An index at or past the end falls back to the first option; a
     * stored theme of 4 gives index 3 against three themes, so THEME1 is shown. The listener
     * captures data and settingId, so a later initData call replaces it with fresh values.
     */
    public void addLayoutListener(LinearLayout layout, _ListItemView attributeActionMenu, final String[] data, int choiceSelected, final int settingId, String titre, final String dialogTitre) {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogChoice(data, settingId, dialogTitre);
            }
        });
        if (choiceSelected >= data.length) {
            choiceSelected = 0;
        }
        attributeActionMenu.setSubtitle(data[choiceSelected]);
        attributeActionMenu.setTitle(titre);
        attributeActionMenu.setTitleColor(MainActivity.SELECTED_THEME_BACKGROUND);
        attributeActionMenu.setSubTitleColor(MainActivity.SELECTED_THEME_JOKER);
    }

    /**
     * Wires an add or delete row whose dialog lists title and detail pairs. The row's subtitle is
     * fixed text, not a selected option.
     */
    public void addLayoutListenerAddDelete(LinearLayout layout, _ListItemView attributeActionMenu, final String[] data, final String[] subtitlee, int choiceSelected, final int choice, String titre, String subTitre, final String dialogTitre) {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogAddRadio(data, subtitlee, 0, dialogTitre);
            }
        });
        attributeActionMenu.setSubtitle(subTitre);
        attributeActionMenu.setTitle(titre);
    }

    /**
     * Binds the fields to the inflated layout. Each field type must match its XML view, or the
     * implicit cast in findViewById throws ClassCastException at the assignment.
     */
    public void initMapping() {
        toolbar = findViewById(R.id.toolbar);
        racine = findViewById(R.id.racine);
        divider1 = findViewById(R.id.divider1);
        divider2 = findViewById(R.id.divider2);
        divider3 = findViewById(R.id.divider3);
        divider4 = findViewById(R.id.divider4);
        divider5 = findViewById(R.id.divider5);
        divider6 = findViewById(R.id.divider6);
        divider7 = findViewById(R.id.divider7);
        divider8 = findViewById(R.id.divider8);
        divider9 = findViewById(R.id.divider9);
        divider10 = findViewById(R.id.divider10);
        divider11 = findViewById(R.id.divider11);
        divider61 = findViewById(R.id.divider6_1);
        layoutLangue = findViewById(R.id.layout_langue);
        layoutTheme = findViewById(R.id.layout_theme);
        layoutIcone = findViewById(R.id.layout_icone);
        layoutBackground = findViewById(R.id.layout_background);
        layoutAnimation = findViewById(R.id.layout_animation);
        layoutPP = findViewById(R.id.layout_pp);
        layoutAddRadio = findViewById(R.id.layout_add_radio);
        layoutDeleteRadio = findViewById(R.id.layout_delete_radio);
        layoutRate = findViewById(R.id.layout_rate);
        layoutShare = findViewById(R.id.layout_share);
        layoutHelp = findViewById(R.id.layout_help);
        layoutGdpr = findViewById(R.id.layout_gpdr);
        attributeActionMenuLanguage = findViewById(R.id.attr_actionMenu_langue);
        attributeActionMenuTheme = findViewById(R.id.attr_actionMenu_theme);
        attributeActionMenuIcone = findViewById(R.id.attr_actionMenu_icone);
        attributeActionMenuBackground = findViewById(R.id.attr_actionMenu_background);
        attributeActionMenuAnimation = findViewById(R.id.attr_actionMenu_animation);
        attributeActionMenuPP = findViewById(R.id.attr_actionMenu_pp);
        attributeActionMenuAddRadio = findViewById(R.id.attr_actionMenu_add_radio);
        attributeActionMenuDeleteRadio = findViewById(R.id.attr_actionMenu_delete_radio);
        attributeActionMenuRate = findViewById(R.id.attr_actionMenu_rate);
        attributeActionMenuShare = findViewById(R.id.attr_actionMenu_share);
        attributeActionMenuHelp = findViewById(R.id.attr_actionMenu_help);
        attributeActionMenuGdpr = findViewById(R.id.attr_actionMenu_gdpr);
        groupeAffichage = findViewById(R.id.group_affichage);
        groupeProprietaireRadio = findViewById(R.id.group_proprietaire_radio);
        groupUserAvis = findViewById(R.id.group_avis_user);
        groupGestionDataHelp = findViewById(R.id.group_gestion_data_help);
        imageLangueOpen = findViewById(R.id.image_langue_open);
        imageThemeOpen = findViewById(R.id.image_theme_open);
        imageIconeOpen = findViewById(R.id.image_icone_open);
        imageBackgroundOpen = findViewById(R.id.image_background_open);
        imageAnimationOpen = findViewById(R.id.image_animation_open);
        imagePPOpen = findViewById(R.id.image_pp);
        imageAddRadio = findViewById(R.id.image_add_radio);
        imageDeleteRadio = findViewById(R.id.image_delete_radio);
        imageRate = findViewById(R.id.image_rate);
        imageShare = findViewById(R.id.image_share);
        imageHelp = findViewById(R.id.image_help);
        imageGdpr = findViewById(R.id.image_gdpr);
    }

    /**
     * Maps selectedTheme 1, 2 or 3 to a root background drawable and to background, foreground and
     * joker colors. These are stored in static MainActivity fields, so other screens share the
     * same palette. Any other value skips the switch and keeps whatever colors those fields
     * already held. The first five rows, their dividers and the toolbar are then repainted from
     * those fields.
     */
    public void initThemeColor() {
        switch (MainActivity.selectedTheme) {
            case 1:
                racine.setBackground(getResources().getDrawable(R.drawable.back_theme1_2));
                MainActivity.SELECTED_THEME_BACKGROUND = MainActivity.THEME1_BACKGROUND;
                MainActivity.SELECTED_THEME_FORGROUND = MainActivity.THEME1_FORGROUND;
                MainActivity.SELECTED_THEME_JOKER = MainActivity.THEME1_JOCKER;
                break;
            case 2:
                racine.setBackground(getResources().getDrawable(R.drawable.back_theme2_2));
                MainActivity.SELECTED_THEME_BACKGROUND = MainActivity.THEME2_BACKGROUND;
                MainActivity.SELECTED_THEME_FORGROUND = MainActivity.THEME2_FORGROUND;
                MainActivity.SELECTED_THEME_JOKER = MainActivity.THEME2_JOCKER;
                break;
            case 3:
                racine.setBackground(getResources().getDrawable(R.drawable.back_theme3_2));
                MainActivity.SELECTED_THEME_BACKGROUND = MainActivity.THEME3_BACKGROUND;
                MainActivity.SELECTED_THEME_FORGROUND = MainActivity.THEME3_FORGROUND;
                MainActivity.SELECTED_THEME_JOKER = MainActivity.THEME3_JOCKER;
                break;
        }
        // SRC_IN keeps each drawable's alpha shape and fills it entirely with the theme color. The
        // filters are rebuilt on every call so they follow the latest theme.
        MainActivity.PORTER_BACKGROUND = new PorterDuffColorFilter(MainActivity.SELECTED_THEME_BACKGROUND, PorterDuff.Mode.SRC_IN);
        MainActivity.PORTER_FORGROUND = new PorterDuffColorFilter(MainActivity.SELECTED_THEME_FORGROUND, PorterDuff.Mode.SRC_IN);
        MainActivity.PORTER_JOKER = new PorterDuffColorFilter(MainActivity.SELECTED_THEME_JOKER, PorterDuff.Mode.SRC_IN);
        setBlockColors(imageLangueOpen, divider1);
        setBlockColors(imageThemeOpen, divider2);
        setBlockColors(imageIconeOpen, divider3);
        setBlockColors(imageBackgroundOpen, divider4);
        setBlockColors(imageAnimationOpen, divider5);
        initToolBarTextAndColor();
    }

    /**
     * Fills and colors one action row: the icon background is tinted through PORTER_BACKGROUND,
     * the divider and title use the background color, and the subtitle uses the joker color.
     * initThemeColor must have run first, or the filter and colors belong to the previous theme.
     */
    public void setBlock2Info(ImageView imageView, _ListItemView listItemView, LinearLayout divider, String title, String subtitle) {
        imageView.getBackground().setColorFilter(MainActivity.PORTER_BACKGROUND);
        divider.setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);
        listItemView.setTitle(title);
        listItemView.setSubtitle(subtitle);
        listItemView.setTitleColor(MainActivity.SELECTED_THEME_BACKGROUND);
        listItemView.setSubTitleColor(MainActivity.SELECTED_THEME_JOKER);
    }

    /**
     * Tints only the icon and divider; the row text for these blocks is set in addLayoutListener.
     */
    public void setBlockColors(ImageView imageView, LinearLayout divider) {
        imageView.getBackground().setColorFilter(MainActivity.PORTER_BACKGROUND);
        divider.setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);
    }

    /**
     * Shows a single-choice list whose item tap goes to setChoice. The setting id and options are
     * parked in fields first, because the click callback receives only the row index.
     */
    public void showDialogChoice(String[] choices, int choiceId, String title) {
        selectedSettingId = choiceId;
        selectedData = choices;
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this,
                R.layout._dialog_settings_choice,
                R.id.text_choice,
                choices) {

            // Each row keeps the adapter's text and only recolors its divider and background.
            // Recycled views pass through here too, so they are recolored every time they are
            // bound.
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Use super class to create the View
                convertView = super.getView(position, convertView, parent);
                final TextView tv = convertView.findViewById(R.id.text_choice);

                ((LinearLayout) convertView.findViewById(R.id.divider_dialogue)).setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);
                // Change the row item background
                convertView.setBackgroundColor(MainActivity.SELECTED_THEME_JOKER);

                return convertView;
            }
        };
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setChoice(dialog, which);
                    }
                })
                .setNegativeButton(Keys.CANCEL, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        // Layout direction is applied on show, once the dialog window's decor view exists.
        // LANGUAGE 1 gives right-to-left, matching the main screen.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (AppSpecificData.LANGUAGE == 1) {
                    dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                } else {
                    dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
            }
        });
        dialog.show();
        // The title TextView is looked up by its platform id name after show(), because the
        // dialog's views are only built then. It is then recolored and set to 18sp.
        int textViewId = dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
        TextView tv = dialog.findViewById(textViewId);
        tv.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // getButton returns the button only after show(). Its parent button bar also has its
        // padding removed below.
        Button cancleButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancleButton.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
        ((View) cancleButton.getParent()).setPadding(0, 0, 0, 0);

    }

    /**
     * Follows the same flow as showDialogChoice but uses two-line rows and a single confirm button
     * instead of Cancel. subChoices supplies the second line for the row at the same position.
     */
    public void showDialogAddRadio(String[] choices, final String[] subChoices, int choiceId, String title) {
        selectedSettingId = choiceId;
        selectedData = choices;
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this,
                R.layout._dialog_settings_add_delete_radio,
                R.id.text_add_delete_radio_text1,
                choices) {

            public View getView(final int position, View convertView, ViewGroup parent) {
                // Use super class to create the View
                convertView = super.getView(position, convertView, parent);
                final AutofitTextView tv = convertView.findViewById(R.id.text_add_delete_radio_text1);
                tv.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
                final TextView tv1 = convertView.findViewById(R.id.text_add_delete_radio_text1_detail);
                // subChoices must be at least as long as choices, or this index throws for the
                // extra rows.
                tv1.setText(subChoices[position]);
                tv1.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
                convertView.setBackgroundColor(MainActivity.SELECTED_THEME_JOKER);
                return convertView;
            }
        };
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setChoice(dialog, which);
                    }
                })
                .setPositiveButton(Keys.VALIDER2, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (AppSpecificData.LANGUAGE == 1) {
                    dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                } else {
                    dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
            }
        });
        dialog.show();
        int textViewId = dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
        TextView tv = dialog.findViewById(textViewId);
        tv.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        // The positive button exists only after show(), which is why its coloring follows the show
        // call.
        Button openButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        openButton.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);

    }

    /**
     * Applies the tapped row to the setting recorded in selectedSettingId. The 0-based row becomes
     * a 1-based value in a static field, its label goes into the row subtitle, and the value is
     * committed to preferences. Only language and theme rerun initData, since they change text or
     * colors across the screen; the other three update only their own row.
     */
    public void setChoice(DialogInterface dialog, int choice) {
        switch (selectedSettingId) {
            case R.id.attr_actionMenu_langue:
                attributeActionMenuLanguage.setSubtitle(selectedData[choice].toString());
                // Tapping the second row (choice 1) stores LANGUAGE 2, which initData later turns
                // back into index 1.
                AppSpecificData.LANGUAGE = choice + 1;
                SplashScreen.prop.put("LANGUAGE", AppSpecificData.LANGUAGE);

                // The language tables are reloaded and the app properties rebuilt with the saved
                // email. initData then relabels everything with the new values.
                Keys.changeLanguageProperties(SplashScreen.languageProp1, SplashScreen.languageProp2, SplashScreen.languageProp3, SplashScreen.languageProp4);
                AppSpecificData.changeSpecifiqueProperties(SplashScreen.prop, pref.getString("email", ""));
                // A newly obtained editor is used before the language is written.
                initSharedPreference();
                edit.putInt("language", AppSpecificData.LANGUAGE);
                edit.commit();
                initData();
                break;
            case R.id.attr_actionMenu_theme:
                attributeActionMenuTheme.setSubtitle(selectedData[choice].toString());
                // Choice 2 stores theme 3, so the initData call below takes case 3 in
                // initThemeColor and repaints with the third theme.
                MainActivity.selectedTheme = choice + 1;
                edit.putInt("selectedTheme", MainActivity.selectedTheme);
                edit.commit();
                initData();
                break;
            case R.id.attr_actionMenu_icone:
                attributeActionMenuIcone.setSubtitle(selectedData[choice].toString());
                MainActivity.selectedIconeChoice = choice + 1;
                edit.putInt("selectedIconeChoice", MainActivity.selectedIconeChoice);
                edit.commit();
                break;
            case R.id.attr_actionMenu_background:
                attributeActionMenuBackground.setSubtitle(selectedData[choice].toString());
                // From here on, choice is 1-based, matching the stored selectedBackgroundChoice.
                choice = choice + 1;
                // The bubble mode needs the overlay permission; ask for it first
                if (choice == 2 && !isSystemAlertPermissionGranted(getApplicationContext())){
                    checkDrawOverlayPerms();
                    // Nothing is stored in this case. onActivityResult with request 1235 stores 2
                    // if the permission was granted and falls back to 1 otherwise. Until then, the
                    // subtitle already shows the new option.
                    break;
                }
                // Either option passes through the inherited checkPerms before the choice is
                // saved.
                checkPerms();
                MainActivity.selectedBackgroundChoice = choice;
                edit.putInt("selectedBackgroundChoice", MainActivity.selectedBackgroundChoice);
                edit.commit();
                break;
            case R.id.attr_actionMenu_animation:
                attributeActionMenuAnimation.setSubtitle(selectedData[choice].toString());
                MainActivity.selectedAnimationChoice = choice + 1;
                edit.putInt("selectedAnimationChoice", MainActivity.selectedAnimationChoice);
                edit.commit();
                break;
        }
    }

    /**
     * Called from initThemeColor, so every theme change re-titles and repaints the toolbar before
     * it is installed as the action bar.
     */
    public void initToolBarTextAndColor() {
        toolbar.setTitle(Keys.PARAMETRAGE);
        toolbar.setTitleTextColor(MainActivity.SELECTED_THEME_FORGROUND);
        toolbar.setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);
        setSupportActionBar(toolbar);
    }

    /**
     * Also called from setChoice after a language change, so pref and edit are taken afresh before
     * the language is written.
     */
    private void initSharedPreference() {
        pref = this.getSharedPreferences(AppSpecificData.RADIO_PREFS, Context.MODE_PRIVATE);
        edit = pref.edit();
    }


    /**
     * Applies the same rule as the dialogs to the whole screen: LANGUAGE 1 lays it out
     * right-to-left, and any other value left-to-right.
     */
    public void changeTextLanguageAndOrientation() {
        if (AppSpecificData.LANGUAGE == 1) {
            ViewCompat.setLayoutDirection(findViewById(R.id.racine), ViewCompat.LAYOUT_DIRECTION_RTL);
        } else {
            ViewCompat.setLayoutDirection(findViewById(R.id.racine), ViewCompat.LAYOUT_DIRECTION_LTR);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    /**
     * Opens the privacy policy link with a generic VIEW intent, leaving the choice of app to the
     * system.
     */
    public void addLayoutPPListener() {
        layoutPP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = AppBaseData.LIEN_PP;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
    }


    /**
     * The rated flag is committed and set on MainActivity before the store link opens, so it stays
     * set even if the user backs out without rating.
     */
    public void addLayoutRateListener() {
        layoutRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit.putBoolean("isApplicationRated", true);
                edit.commit();
                MainActivity.isApplicationRated = true;
                String url = AppSpecificData.LIEN_APPLICATION;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
    }

    /**
     * Builds a plain-text share with the app name as subject and the description as body, offered
     * through a chooser titled Keys.PARTAGER_VIA.
     */
    public void addLayoutShareListener() {
        layoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareCompat.IntentBuilder.from(SettingsActivity.this)
                        .setChooserTitle(Keys.PARTAGER_VIA)
                        .setType("text/plain")
                        .setSubject(SplashScreen.appName)
                        .setText(AppSpecificData.DESCRIPTION_APPLICATION)
                        .startChooser();
            }
        });
    }

    /**
     * Sets a static flag on MainActivity and finishes this screen rather than opening help here.
     * The flag is static, so it outlives this activity.
     */
    public void addLayoutHelpListener() {
        layoutHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.isStartStepViewerFromSettings = true;
                finish();
            }
        });
    }

    /**
     * Starts a new consent request on each tap. The completion callback ignores its result, so
     * nothing on this screen changes afterwards.
     */
    public void addLayoutGdprListener() {
        layoutGdpr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new GDPRUtils(SettingsActivity.this, null, true, new IAfterGDPR() {
                    @Override
                    public void completed(boolean result) {

                    }
                }).consentRequest();
            }
        });
    }

    // Check the Systems settings if "Draw over any apps" settings is Enabled or not
    public static boolean isSystemAlertPermissionGranted(Context context) {
        // Before Android 6.0 the overlay permission is granted at install, so the check returns
        // true without consulting Settings.
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    // Turn On the Settings for "Display on Top" or "Draw over any app" settings setting
    @Override
    public void checkDrawOverlayPerms() {
        // Greater than LOLLIPOP_MR1 means API 23 or later, where canDrawOverlays exists. The
        // shared BaseActivity flag marks that the permission screen is open until onActivityResult
        // clears it, and 1235 ties that result back to this request. If the permission is already
        // granted, no screen opens.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!Settings.canDrawOverlays(this)) {
                BaseActivity.requestForDrawOverlay = true;
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:"+ getPackageName())), 1235);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored; the current permission state decides. A denial resets the
        // row to the first option and stores 1, and a grant stores 2; both are committed at once.
        if (1235 == requestCode) {
            BaseActivity.requestForDrawOverlay = false;
            if (!isSystemAlertPermissionGranted(getApplicationContext())) {
                attributeActionMenuBackground.setSubtitle(Keys.NOTIFICATION);
                MainActivity.selectedBackgroundChoice = 1;
                edit.putInt("selectedBackgroundChoice", 1);
                edit.commit();
                showErrorSneaker(Keys.AUTORISATION, Keys.AUTORISATION_ALERT_WINDOW_MESSAGE, AppBaseData.SENAKER_ERROR_DURATION);
            } else {
                attributeActionMenuBackground.setSubtitle(Keys.BULLE_ET_NOTIFICATION);
                MainActivity.selectedBackgroundChoice = 2;
                edit.putInt("selectedBackgroundChoice", 2);
                edit.commit();
            }
        }
    }

    /**
     * Reports an alert event with the default radio's label through sendInfo, then shows an error
     * snackbar lasting timeInterval. The snackbar is kept in a field so its own click listener can
     * dismiss it when tapped.
     */
    public void showErrorSneaker(String titre, String message, int timeInterval) {
        sendInfo("alert", BaseActivity.defaultRadio.getLibelle(), "Alert");
        snackbar = Snacky.builder()
                .setActivity(this)
                .error();
        snackbar.setDuration(timeInterval);
        snackbar.setText(message);
        snackbar.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snackbar.dismiss();
            }
        });

        snackbar.show();
    }
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
    }
}
