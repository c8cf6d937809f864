/*
 * Lists the audio recordings kept in per-radio subfolders of the app's external Music directory,
 * and plays, deletes, renames and shares them. onCreate wires views, colors and the headset and
 * connectivity receivers, then init() scans the folders and builds one row per known radio folder.
 * Each row's recordings go into recordingsByRadio, newest first, under keys 0..n-1. Tapping a row
 * sets selectedList and opens an inbox-style list of its files. One static MediaPlayer serves the
 * whole screen, and selectedPath and selectedList tie the play, next and previous buttons to the
 * open folder. After a delete or rename, fileActionState and isFileDeleted make the radio rows
 * rebuild later, either through the drag listener or through a back press.
 */
package radio.fm.web.cbien.web.business.web;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;

import radio.algerie.direct.fm.web.R;
import radio.fm.web.ads.AdsSpecificData;
import radio.fm.web.ads.MainBaseActivity;
import radio.fm.web.cbien.web.SweetAlert.SweetAlertDialog;
import radio.fm.web.cbien.web.inbox.interfaces.OnDragStateChangeListener;
import radio.fm.web.cbien.web.inbox.widget.InboxBackgroundScrollView;
import radio.fm.web.cbien.web.inbox.widget.InboxLayoutBase;
import radio.fm.web.cbien.web.inbox.widget.InboxLayoutListView;
import radio.fm.web.cbien.web.model.AppBaseData;
import radio.fm.web.cbien.web.model.Radio;
import radio.fm.web.cbien.web.utils.Keys;
import radio.fm.web.model.AppSpecificData;

/**
 * Registers two broadcast receivers in onCreate and unregisters both in onDestroy, so every path
 * that creates this activity must reach onDestroy to avoid a leaked receiver.
 */
public class EnregistrementActivity extends MainBaseActivity {
    public static Boolean isCall=false;
    /**
     * Row action icons, loaded according to API level in onCreate and tinted with
     * MainActivity.PORTER_BACKGROUND there.
     */
    Drawable delete_icone;
    Drawable play_icone;
    Drawable share_icone;
    Drawable edit_icone;

    /**
     * Both receivers are registered in onCreate, and onDestroy unregisters each one only when it
     * is non-null.
     */
    MusicIntentReceiver myReceiver;
    public NetworkChangeReceiver receiver;

    /**
     * Static, so its value outlives this activity. It becomes true on a plug broadcast, and an
     * unplug pauses playback only while it is true, so the first unplug seen without an earlier
     * plug does nothing.
     */
    public static Boolean isHeadsetPlugged = false;
    /**
     * Set to true when the no-connection dialog is shown. NetworkChangeReceiver reads it to decide
     * whether to reload and then clears it once the network is back.
     */
    public static Boolean isConnectionDisabled = false;

    /**
     * Built in onCreate: params takes the remaining width by weight, params1 is a 50dp square, and
     * params2 wraps its content with keyline margins.
     */
    LinearLayout.LayoutParams params, params1, params2 ;

    
    /**
     * Read from the "defaultRadio" extra, so the starting intent must carry extras or getExtras()
     * returns null and onCreate throws.
     */
    Radio defaultRadio;
    
    
    /**
     * Folder name of the radio row opened last. It is the key into recordingsByRadio used by
     * delete and rename.
     */
    String selectedDirectory;


	RelativeLayout parent;
    LinearLayout list,layout;
    /**
     * Static and shared by every instance. startPlayer creates it on first use, and onDestroy
     * stops it, releases it and sets it back to null.
     */
    static MediaPlayer mediaPlayerEnregistrement;
    Toolbar toolbar;


    Integer screenSize;
    /**
     * Holds whichever SweetAlertDialog was built last, either the network dialog or a delete
     * confirmation, so checkConnexion and the receivers may dismiss a confirmation that is open.
     */
    public SweetAlertDialog alertDialog;
    private Uri contentUri;

    /**
     * Title TextView of the row whose rename button was pressed. showDialogueRename prefills its
     * input from this field rather than from its own tv parameter.
     */
    TextView tv;
    /**
     * Set to true after a delete or a rename. onBackPressed then calls init() once to refresh the
     * per-radio counts and clears the flag.
     */
    private Boolean isFileDeleted = false;
    /**
     * Small state machine: "aucunAction", then "fromDelete" after a delete or rename, then
     * "update" at the next CANCLOSE/CANNOTCLOSE drag state, then init() runs and the state returns
     * to "aucunAction" at the one after.
     */
    private String fileActionState = "aucunAction";

    /**
     * Radio reference mapped to that folder's files. Keys run 0..n-1 with no gaps, in newest-first
     * order, and the adapter and the next/previous logic index by these keys.
     */
    Map<String, TreeMap<Integer, File>> recordingsByRadio =  new HashMap<String, TreeMap<Integer, File>>();
    /**
     * Map of the folder currently open. Next, previous and play look files up by key, so this map
     * must keep its keys contiguous from 0.
     */
    Map<Integer, File> selectedList =  new HashMap<Integer, File>();

    /**
     * Uses hh, a 12-hour clock with no AM/PM marker, so a file modified at 14:05 shows its time as
     * 02:05.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("dd'/'MM'/'y hh:mm");



    /**
     * Created on the UI thread, so postDelayed runs the seek bar refresh there. onDestroy clears
     * its queue.
     */
    Handler mHandler = new Handler();

    /**
     * Absolute path last passed to startPlayer. The empty string means nothing has been started in
     * the open folder, and each folder row click resets it to that.
     */
    String selectedPath="";
    File[] files;
    List<File> recordingFiles;
    TreeMap<Integer, File> tempMap;
    /**
     * File chosen in the rename dialog, kept in a field so the dialog's OK listener can reach it.
     */
    File renameFrom;
    
    Button player_next_rec;
    Button player_play_rec;
    Button player_previous_rec;
    
    Button player_volume_moins;
    Button player_volume_plus;

	private LinearLayout admob_layout;
	InboxBackgroundScrollView backgroundScrollView;
	InboxBackgroundScrollView inboxBackgroundScrollView;
    InboxLayoutListView inboxLayoutListView;
    LinearLayout entete;
    SeekBar seekbar2;
    TextView text_prev;
    TextView text_end;

    
    
    /**
     * Order matters: initMapping must run first because every later init step uses the views it
     * finds. The network dialog is built before onStart so that checkConnexion has a dialog to
     * show.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enregistrement_activity);
        
        // Looks up the radio by the reference name passed in the extra.
        defaultRadio = SplashScreen.getRadioByReferenceName(getIntent().getExtras().getString("defaultRadio"));

        initMapping();
        initPlayerVisibilityAndColor();
        initToolBarTextAndColor();
        initNetworkListener();
        // Gives alertDialog a non-null value early. checkConnexion does nothing while alertDialog
        // is null.
        initSwitDialogueNetwork();
        initTelephonyListener();
        initEcouteurListener();
        initSeekBarListener();
        addOnClickPlayEnregistrement();
        addOnClickNextEnregistrement();
        addOnClickPreviousEnregistrement();
        
        // The player header stays hidden until a radio row is tapped and a folder's list is
        // opened.
        entete.setVisibility(View.GONE);
        
        
    	// Keeps only the size bits of screenLayout, for example SCREENLAYOUT_SIZE_LARGE, and drops
    	// the other layout flags.
    	screenSize = getResources().getConfiguration().screenLayout &
    	        Configuration.SCREENLAYOUT_SIZE_MASK;
    	
    	inboxLayoutListView.setBackgroundScrollView(inboxBackgroundScrollView);

   	        inboxLayoutListView.setCloseDistance(50);
            // Both drag states run the same steps. After a delete, the row is clicked again with
            // state "fromDelete". The first state event moves it to "update", and the next one
            // calls init() to rebuild the rows with their new counts.
            inboxLayoutListView.setOnDragStateChangeListener(new OnDragStateChangeListener() {
                @Override
                public void dragStateChange(InboxLayoutBase.DragState state) {
                    // The row click hid this background view, so any drag shows it again.
                    inboxBackgroundScrollView.setVisibility(View.VISIBLE);
                    switch (state) {
                        case CANCLOSE:
                        	toolbar.setTitle(Keys.LIST_ENREGISTREMENT);
                        	if(fileActionState.equals("fromDelete")) {
                        		fileActionState = "update";
                        	} else if(fileActionState.equals("update")) {
                        		init();
                        		fileActionState = "aucunAction";
                        	}
                            break;
                        case CANNOTCLOSE:
                        	toolbar.setTitle(Keys.LIST_ENREGISTREMENT);
                        	if(fileActionState.equals("fromDelete")) {
                        		fileActionState = "update";
                        	} else if(fileActionState.equals("update")) {
                        		init();
                        		fileActionState = "aucunAction";
                        	}
                            break;
                        default:
                            break;
                    }
                }
            });
            
		// Loads an interstitial ahead of time when interstitials are enabled, so showInterstitial
		// can later find it loaded.
		initPub();
  


        // On Lollipop and later, getDrawable takes a theme. Older versions use the deprecated
        // one-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        	delete_icone = this.getResources().getDrawable(R.drawable.cbien_round_delete,this.getApplicationContext().getTheme());
	        play_icone = this.getResources().getDrawable(R.drawable.cbien_round_play,this.getApplicationContext().getTheme());
	        share_icone = this.getResources().getDrawable(R.drawable.cbien_round_share,this.getApplicationContext().getTheme());
	        edit_icone = this.getResources().getDrawable(R.drawable.cbien_round_edit,this.getApplicationContext().getTheme());
		} else {
			delete_icone = getApplicationContext().getResources().getDrawable(R.drawable.cbien_round_delete);
	        play_icone = getApplicationContext().getResources().getDrawable(R.drawable.cbien_round_play);
	        share_icone = getApplicationContext().getResources().getDrawable(R.drawable.cbien_round_share);
	        edit_icone = getApplicationContext().getResources().getDrawable(R.drawable.cbien_round_edit);
		}

		delete_icone.setColorFilter(MainActivity.PORTER_BACKGROUND);
        play_icone.setColorFilter(MainActivity.PORTER_BACKGROUND);
        share_icone.setColorFilter(MainActivity.PORTER_BACKGROUND);
        edit_icone.setColorFilter(MainActivity.PORTER_BACKGROUND);

        
        
        // Width 0 with weight 1 makes a view share the leftover width of a horizontal
        // LinearLayout.
        params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // getDimension returns pixels as a float, and intValue truncates it. For example, 16.8
        // becomes 16.
        Integer  marge = Float.valueOf(getResources().getDimension(R.dimen.keyline_1)).intValue();
        params.setMargins(marge, marge, marge, marge);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.weight = 1.0f;
        
        // 50dp converted through dpToPx. At 320 dpi the scale is 2.0, so each side is 100 px.
        params1 = new LinearLayout.LayoutParams(dpToPx(50).intValue(),dpToPx(50).intValue());
        params1.gravity = Gravity.CENTER_VERTICAL;
        
        params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.setMargins(marge, marge, marge, marge);
        params2.gravity = Gravity.CENTER_VERTICAL;
        params2.rightMargin = marge;


    	
        sendInfo("EnregistrementActivity", "EnregistrementActivity", "EnregistrementActivity");

        // Builds the radio rows only after the icons and layout params exist.
        init();
        
        // Applies the layout direction after the rows are built, based on
        // AppSpecificData.LANGUAGE.
        changeOrientation();
        
		initAdMob();
		// The headset receiver reads this flag before it pauses playback.
		MainActivity.isEnregistrementOpened=true;

    }
    
    
    /**
     * Sets the title and theme colors, then installs the toolbar as the support action bar.
     * setSupportActionBar comes after the styling calls.
     */
    public void initToolBarTextAndColor() {
        toolbar.setTitle(Keys.TAB_RECORD);
        toolbar.setTitleTextColor(MainActivity.SELECTED_THEME_FORGROUND);
        // fond
        toolbar.setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);
        this.setSupportActionBar(toolbar);
    }

    
    
    /**
     * Tints the seek bar, the five control buttons and the two time labels with the selected theme
     * colors.
     */
    public void initPlayerVisibilityAndColor() {
  	  
        seekbar2.getProgressDrawable().setColorFilter(MainActivity.PORTER_BACKGROUND);
        seekbar2.getThumb().setColorFilter(MainActivity.PORTER_BACKGROUND);
        
        player_next_rec.getBackground().setColorFilter(MainActivity.PORTER_BACKGROUND);
        player_play_rec.getBackground().setColorFilter(MainActivity.PORTER_BACKGROUND);
        player_previous_rec.getBackground().setColorFilter(MainActivity.PORTER_BACKGROUND);
        player_volume_moins.getBackground().setColorFilter(MainActivity.PORTER_BACKGROUND);
        player_volume_plus.getBackground().setColorFilter(MainActivity.PORTER_BACKGROUND);

        text_prev.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
        text_end.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);

        

  }
    
    private Animation _animDown;
	private Animation _animUp;
	SeekBar volumeSeekbar;
	private AudioManager audioManager = null;
    /**
     * Finds every view field used by the rest of the class and attaches the press animation to the
     * player buttons. It also binds the volume seek bar to the music stream, so one progress step
     * is one stream volume step.
     */
    public void initMapping() {
		_animDown = AnimationUtils.loadAnimation(this, R.anim.anim_scale_down);
		_animUp = AnimationUtils.loadAnimation(this, R.anim.anim_scale_up);
		
    	list = (LinearLayout) findViewById(R.id.list);
    	parent = (RelativeLayout) findViewById(R.id.parent);
    	toolbar = (Toolbar) findViewById(R.id.toolbar);
    	inboxLayoutListView = (InboxLayoutListView) findViewById(R.id.inboxlayout);
    	backgroundScrollView = (InboxBackgroundScrollView)findViewById(R.id.always);
    	inboxBackgroundScrollView =(InboxBackgroundScrollView)findViewById(R.id.scroll);
    	admob_layout = (LinearLayout) findViewById(R.id.admob_layout);

    	
    	entete = (LinearLayout) findViewById(R.id.entete2);
    	seekbar2 = (SeekBar) findViewById(R.id.seekbar2);
    	text_prev = (TextView) findViewById(R.id.text_prev);
    	text_end = (TextView) findViewById(R.id.text_end);
    	player_play_rec = (Button) findViewById(R.id.player_play_rec);
    	player_next_rec = (Button) findViewById(R.id.player_next_rec);
    	player_previous_rec = (Button) findViewById(R.id.player_previous_rec);
    	

        player_play_rec.setOnTouchListener(_animListener);
        player_previous_rec.setOnTouchListener(_animListener);
        player_next_rec.setOnTouchListener(_animListener);
        
        player_volume_plus = (Button) findViewById(R.id.player_volume_plus);
        player_volume_moins = (Button) findViewById(R.id.player_volume_moins);
        
        player_volume_plus.setOnTouchListener(_animListener);
        player_volume_moins.setOnTouchListener(_animListener);
        
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        volumeSeekbar = (SeekBar) findViewById(R.id.volumeSeekbar);
        // The bar's range is the music stream's own steps, so progress can be passed straight to
        // setStreamVolume.
        volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeSeekbar.setProgress(streamVolume);
        volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for every progress change, including those made by the plus and minus
                // buttons. Flag 0 sets the volume without showing the system volume UI.
                audioManager.setStreamVolume(
                        AudioManager.STREAM_MUSIC
                        ,progress
                        ,0);
            }
        });
        
        player_volume_plus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// ProgressBar clamps setProgress to its range, so at maximum volume this changes
				// nothing and no volume call follows.
				int volume = volumeSeekbar.getProgress();
				volumeSeekbar.setProgress(volume+1);
				
			}
        });
        
        player_volume_moins.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View view) {
				// At 0 the value is clamped and stays 0.
				int volume = volumeSeekbar.getProgress();
				volumeSeekbar.setProgress(volume-1);
			}
        });
		}
    
    /**
     * Scales the view down on press and back up on release or cancel. It always returns false, so
     * the views' click listeners still receive the touch.
     */
    private View.OnTouchListener _animListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.startAnimation(_animDown);
				return false;
			case MotionEvent.ACTION_UP:
				v.startAnimation(_animUp);
				return false;
			case MotionEvent.ACTION_CANCEL:
				v.startAnimation(_animUp);
			default:
				break;
			}
			return false;
		}
	};


    
    /**
     * Resets the theme background, then rebuilds the whole radio list from disk. It clears the row
     * views and usedIds first, so calling it again does not duplicate rows or use up ids.
     */
    private void init() {
		
    	
        // Only themes 1 to 3 set a background here. Any other value keeps the current one.
        switch (MainActivity.selectedTheme) {
        
        case 1:
        	parent.setBackground(getResources().getDrawable(R.drawable.back_theme1_2));
        	break;
        
	        case 2:
	    		parent.setBackground(getResources().getDrawable(R.drawable.back_theme2_2));
	    		break;
	    	case 3:
	    		parent.setBackground(getResources().getDrawable(R.drawable.back_theme3_2));
	    		break;
	    }


    	// ACQUISITION
        String root = getApplicationContext().getExternalFilesDirs(Environment.DIRECTORY_MUSIC)[0].getPath();
        // listFiles returns null when the directory is missing or cannot be read, and then no rows
        // are built.
        files = new File(root).listFiles();

        
        list.removeAllViews();
        // Clearing the ids lets getIds hand out "r1" again for the first row.
        usedIds.clear();

        
		        if(files!=null) {
		        	View radioRowView = null;

			        // Only directories whose name resolves to a known Radio produce a row. Loose
			        // files and unknown folders are skipped.
			        for (File f : files) {
			        	if(files!=null) {
			        		if (f.isDirectory())  {
			        			Radio r = SplashScreen.getRadioByReferenceName(f.getName());
			        			if(r!=null) {
							        root = getApplicationContext().getExternalFilesDirs(Environment.DIRECTORY_MUSIC)[0].getPath()+ "/" + f.getName()+"/";
			        				File childs = new File(root);
					        		IOFileFilter acceptAllFilter = TrueFileFilter.INSTANCE;
				
			        		        // Passing TrueFileFilter for both filters makes
			        		        // FileUtils.listFiles search all subdirectories and return
			        		        // only files, never the directories.
			        		        recordingFiles = (List<File>) FileUtils.listFiles(childs,acceptAllFilter,acceptAllFilter);
				
				        			// Sorts by lastModified, newest first. For files modified at
				        			// times 100, 300 and 200, the order becomes 300, 200, 100.
				        			Collections.sort(recordingFiles, new Comparator<File>() {
				        				    public int compare(File file1, File file2) {
				        		 
				        				        Date d1 = new Date(file1.lastModified());
				        				        Date d2 = new Date(file2.lastModified());
				        		 
				        				        if (d1.getTime() > d2.getTime())
				        				        {
				        					        return -1;
				        				            
				        				        }
				        				        else if (d1.getTime() < d2.getTime())
				        				        {
				        				            return 1;
				        				        }
				        				        else
				        				        {
				        				            return 0;
				        				        }
				        				    }
				        				});
				        			
				        			// A radio folder with no files gets neither a row nor a map
				        			// entry.
				        			if(recordingFiles.size()!=0) {
			        					// Numbers the sorted files 0, 1, 2 and so on. The adapter
			        					// positions and next/previous depend on these keys.
			        					int cpt = 0;
			        					tempMap =  new TreeMap<Integer, File>(); 
					        			for(File f1 : recordingFiles) {
			        						tempMap.put(cpt, f1);		        				
					        				cpt++;
					        			}
					        			
					        			// Stored under the radio reference, but the row click
					        			// reads it back by folder name, so a row opens correctly
					        			// only when the reference equals the folder name.
					        			recordingsByRadio.put(r.getReference(), tempMap);
					        			
					        			// LANGUAGE 1 selects the _ar layouts and arrows and puts
					        			// the arrow on the left of the count. Every other value
					        			// puts it on the right.
					        			if(AppSpecificData.LANGUAGE==1) {
					        				radioRowView = getLayoutInflater().inflate(R.layout.list_enregistrement_ar, null);
					        			} else {
					        				radioRowView = getLayoutInflater().inflate(R.layout.list_enregistrement, null);									        			
					        			}
					        			// Forces this row left-to-right whatever direction the
					        			// parent has.
					        			ViewCompat.setLayoutDirection(radioRowView, ViewCompat.LAYOUT_DIRECTION_LTR);
			
					           	        
					           	        layout = (LinearLayout) radioRowView.findViewById(R.id.racine);
					           	        
					        			// Parameter for the section
					        			ViewGroup.LayoutParams section = new ViewGroup.LayoutParams(
					    						ViewGroup.LayoutParams.MATCH_PARENT,
					    						dpToPx(70).intValue());
					    				
					    				layout.setLayoutParams(section);
					    				
					    				
					        			// set an initial ID
					    				String ids = getIds();
					    				
					    				if(ids==null)
					    					return;
						    			// Turns the generated name into a resource id from this
						    			// package. setTag with a key below requires a real app
						    			// resource id, so an id resource with that name must
						    			// exist.
						    			layout.setId(getApplicationContext().getResources().getIdentifier(ids, "id", getApplicationContext().getPackageName()));
						    				        				
					    				
										layout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					
					    	            TextView radio_text = (TextView)radioRowView.findViewById(R.id.radio_text);
					    	            ImageView radio_image = (ImageView)radioRowView.findViewById(R.id.radio_image);
					    	            
					    	            BaseActivity.setRadioImage(r,getApplicationContext(),radio_image,radio_text);
	

					    	            
					    	            TextView radio_name = (TextView)radioRowView.findViewById(R.id.radio_name);
					    	            radio_name.setText(r.getLibelle());
										radio_name.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
	
					    	            TextView radio_count = (TextView)radioRowView.findViewById(R.id.radio_count);
					    	            // Shows how many recordings are in the folder.
					    	            radio_count.setText(new Integer(tempMap.keySet().size()).toString());
					    	            
					    	            Drawable img;
					    	            if(AppSpecificData.LANGUAGE==1) {
					    	            	img = getResources().getDrawable(R.drawable.enregistrement_ic_global_arrow_right_2px_ar);
					    	            } else {
					    	            	img = getResources().getDrawable(R.drawable.enregistrement_ic_global_arrow_right_2px);					    	            	
					    	            }
					    	            
					    	            img.setColorFilter(MainActivity.PORTER_BACKGROUND);
				
					    	            if(AppSpecificData.LANGUAGE==1) {
					    	            	radio_count.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
					    	            } else {
					    	            	radio_count.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);					    	            	
					    	            }
					    	            
										radio_count.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
					    	            
										list.addView(layout);
										
										
					
					                    View divider = new View(getApplicationContext());
					                    RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(
					                        ViewGroup.LayoutParams.MATCH_PARENT,
					                        (int) getApplicationContext().getResources().getDimension(R.dimen.divider_height)
					                    );
					                    dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					                    divider.setLayoutParams(dividerParams);
					                    divider.setClickable(true);
										divider.setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);
					                    list.addView(divider);
					                    // Stores the folder name under the row's own id. The click
					                    // handler reads it back with v.getId().
					                    layout.setTag(layout.getId(), f.getName());
					                    
					                    // Shows the player header and clears selectedPath so play
					                    // starts at the newest file. It hides the background,
					                    // loads the folder's map into selectedList, and keeps the
					                    // row in layout so delete and rename can click it again.
					                    layout.setOnClickListener(new View.OnClickListener() {

					                        @Override
											public void onClick(final View v) {          
					                        	
												entete.setVisibility(View.VISIBLE);
												selectedPath = "";
												
												inboxBackgroundScrollView.setVisibility(View.INVISIBLE);
												selectedDirectory = (String) (v.getTag(v.getId()));
							                    Radio r = SplashScreen.getRadioByReferenceName(selectedDirectory);

					                        	selectedList = recordingsByRadio.get(selectedDirectory);
					                        	
					                        	toolbar.setTitle(r.getLibelle());
					                        	
					                    		// Remembers the tapped row. The delete and rename
					                    		// handlers call performClick on it to reopen the
					                    		// list with fresh data.
					                    		layout = (LinearLayout)v;
					                        	// Adapter positions are used directly as keys of
					                        	// selectedList, so this relies on keys running
					                        	// 0..size-1.
					                        	inboxLayoutListView.setAdapter(new BaseAdapter() {

					                                @Override
					                                public int getCount() {
					                                    return selectedList.keySet().size();
					                                }

					                                @Override
					                                public Object getItem(int position) {
					                                    return null;
					                                }

					                                @Override
					                                public long getItemId(int position) {
					                                    return position;
					                                }

					                                @Override
					                                public View getView(final int position, View convertView, ViewGroup parent) {

					                                	
					                                    LayoutInflater li = getLayoutInflater();
					                                    TextView tv=null, dateText, pathText;
					
					                                    // A new row is inflated for every position, and
					                                    // convertView is never reused.
					                                    final View rowView = li.inflate(R.layout.enregistrement_item, null);
					
					                                	String nom="";
					
					                                	try {
						                                	// Takes the part before the first "_" that is
						                                	// followed by a digit. For "abc_12.mp3" that gives
						                                	// "abc". A known radio reference then shows its
						                                	// label; any other name only loses ".mp3".
						                                	nom = selectedList.get(position).getName().split("_\\d")[0];
					                                		
						                                	Radio r = SplashScreen.getRadioByReferenceName(nom);
						                                	
						                                	if(r!=null) { 
						                                		nom =  r.getLibelle();
						                                	} else {
						                                		nom = nom.replace(".mp3", "");
						                                	}
	
						                                	tv = (TextView) rowView.findViewById(R.id.text1); 
						
						                                	
				                                			// Adds the duration in brackets, for example "abc
				                                			// (00:01:02)". The rename dialog later splits on "("
				                                			// to get the name back.
				                                			tv.setText(nom+" ("+getDuration(selectedList.get(position).getAbsolutePath())+")");
						
						                                	Date lastModDate = new Date(selectedList.get(position).lastModified());
						                                	
						                                	dateText = (TextView) rowView.findViewById(R.id.text2); 
						                                	dateText.setText(formatter.format(lastModDate));
																				
															dateText.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
				
															tv.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
				
															// The hidden path text is the only record of which
															// file a row holds. All four button handlers read it
															// back.
															pathText = (TextView) rowView.findViewById(R.id.path); 
															pathText.setText(selectedList.get(position).getAbsolutePath());
						
					                                	} catch(Exception e) {
					                                		tv = (TextView) rowView.findViewById(R.id.text1); 
					                                		tv.setText(selectedList.get(position).getName()!=null?selectedList.get(position).getName().replace(".mp3", ""):"");
	
		                                                	Date lastModDate = new Date(selectedList.get(position).lastModified());
		                                                	
		                                                	dateText = (TextView) rowView.findViewById(R.id.text2); 
		                                                	dateText.setText(formatter.format(lastModDate));
		                                							
															dateText.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
														
				                                			tv.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
			
				                                			pathText = (TextView) rowView.findViewById(R.id.path); 
				                                			pathText.setText(selectedList.get(position).getAbsolutePath());
					                                	}
					                                	
					                                    
					                                    final Button playButton = (Button) rowView.findViewById(R.id.play);
					                                    final Button deleteButton = (Button) rowView.findViewById(R.id.delete1);
					                                    final Button shareButton = (Button) rowView.findViewById(R.id.share);
					                                    final Button renameButton = (Button) rowView.findViewById(R.id.rename);
					                                    
					            	                   playButton.setOnTouchListener(_animListener);
					            	                   deleteButton.setOnTouchListener(_animListener);
					            	                   shareButton.setOnTouchListener(_animListener);
					            	                   renameButton.setOnTouchListener(_animListener);
					                                    
					                                    View divider = new View(getApplicationContext());
					                                    RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(
					                                        ViewGroup.LayoutParams.MATCH_PARENT,
					                                        (int) getApplicationContext().getResources().getDimension(R.dimen.divider_height)
					                                    );
					                                    dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					                                    divider.setLayoutParams(dividerParams);
					                                    divider.setClickable(true);
														divider.setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);
					                                    ((LinearLayout)rowView).addView(divider);
					           	                   
					                                    
					                                    playButton.setOnClickListener(new View.OnClickListener() {
					
					                                        @Override
																public void onClick(View v) {
					
					                                        	// Goes up four parents from the button to the row
					                                        	// container and takes its first child as the path
					                                        	// TextView. All four handlers depend on the nesting
					                                        	// in enregistrement_item.
					                                        	TextView pathText = (TextView) ((LinearLayout)((RelativeLayout) ((LinearLayout) ((LinearLayout)v.getParent()).getParent()).getParent()).getParent()).getChildAt(0);
					
					                                        	startPlayer(pathText.getText().toString());
					                        					showInterstitial(1);
					
					                                        }
					                                    });
					
					                                    deleteButton.setOnClickListener(new View.OnClickListener() {
					
					                                        @Override
																public void onClick(View v) {
					
					                                        	// Builds the confirmation dialog for this file's
					                                        	// path, then shows it. alertDialog now holds this
					                                        	// confirmation instead of the network dialog.
					                                        	TextView pathText = (TextView) ((LinearLayout)((RelativeLayout) ((LinearLayout) ((LinearLayout)v.getParent()).getParent()).getParent()).getParent()).getChildAt(0);
					                                        	initSwitDialogue(pathText.getText().toString(),(LinearLayout)((RelativeLayout) ((LinearLayout) ((LinearLayout)v.getParent()).getParent()).getParent()).getParent());
					                                        	alertDialog.show();
					                        					showInterstitial(1);
					
					                                        }
					                                    });
					
					                                    shareButton.setOnClickListener(new View.OnClickListener() {
					
					                                        @Override
																public void onClick(View v) {
					
					                                        	try {
					                                        		sendFile(getApplicationContext(),((TextView) ((LinearLayout)((RelativeLayout) ((LinearLayout) ((LinearLayout)v.getParent()).getParent()).getParent()).getParent()).getChildAt(0)).getText().toString());
					                                     	   } catch(Exception e) {
							                                       ShareCompat.IntentBuilder.from(EnregistrementActivity.this)
							                                       .setChooserTitle(Keys.PARTAGER_VIA)
							                                       .setType("audio/mp3")
							                                       .setSubject(SplashScreen.appName)
							                                       .setStream(Uri.fromFile(new File(((TextView) ((LinearLayout)((RelativeLayout) ((LinearLayout) ((LinearLayout)v.getParent()).getParent()).getParent()).getParent()).getChildAt(0)).getText().toString())))
							                                       .startChooser();
					                                    		   
					                                     	   }    
					                        					showInterstitial(1);
					
					                                        }
					                                    });
					
					                                    
					                                    renameButton.setOnClickListener(new View.OnClickListener() {
					
					                                        @Override
																public void onClick(View v) {

					                                        	
					                                        	// Goes up three parents, then takes the first
					                                        	// child's first child, which should be the row's
					                                        	// title. showDialogueRename prefills its input from
					                                        	// it.
					                                        	EnregistrementActivity.this.tv = (TextView) ((LinearLayout)((RelativeLayout) ((LinearLayout) ((LinearLayout)v.getParent()).getParent()).getParent()).getChildAt(0)).getChildAt(0);

					
					                                        	// Passes the file path, read through the same
					                                        	// four-level walk as the other buttons, along with
					                                        	// the path TextView.
					                                        	showDialogueRename(((TextView) ((LinearLayout)((RelativeLayout) ((LinearLayout) ((LinearLayout)v.getParent()).getParent()).getParent()).getParent()).getChildAt(0)).getText().toString(), ((TextView) ((LinearLayout)((RelativeLayout) ((LinearLayout) ((LinearLayout)v.getParent()).getParent()).getParent()).getParent()).getChildAt(0)));
					
					                        					showInterstitial(1);
					
					                              
					                                        }
					                                    });
					
					                                    return rowView;
					                                }
					                            });
					                            
					                        	// Animates the file list open from the tapped row.
					                        	inboxLayoutListView.openWithAnim(layout);

												}

					                    });
				        			}
				
			        			}
				        		
			        		}
			        	}
			        }
		        }

    }
    
    
    /**
     * Records the path so next, previous and play can find their position. It reuses one
     * MediaPlayer, prepares it synchronously on the calling thread, starts it, and points the seek
     * bar and labels at it.
     */
    public void startPlayer(String selectedPath) {
		this.selectedPath = selectedPath;
		MainActivity.stopPlayer();
		
			
        //verifier si lecture deja en cours pour un autre fichier
		contentUri = Uri.parse(selectedPath);
		
    	// Null on first use or after onDestroy has released it.
    	if (mediaPlayerEnregistrement == null) {

            mediaPlayerEnregistrement = new MediaPlayer();

        } else {
        	
            if (mediaPlayerEnregistrement.isPlaying()) {
                
            	mediaPlayerEnregistrement.stop();
                        
            }
            
        	// reset() returns the player to the idle state. setDataSource is only allowed there
        	// and would throw IllegalStateException on a player that was already used.
        	mediaPlayerEnregistrement.reset();

        }

    	// Any exception in this block is dropped, so a file that fails leaves the seek bar and
    	// play icon as they were.
    	try {

            mediaPlayerEnregistrement.setDataSource(this, Uri.parse(selectedPath));
            
            mediaPlayerEnregistrement.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayerEnregistrement.setLooping(false);
            mediaPlayerEnregistrement.prepare();
            mediaPlayerEnregistrement.start();
            

            
            // The seek bar works in milliseconds, so its progress can go straight to seekTo.
            seekbar2.setMax(mediaPlayerEnregistrement.getDuration());
            
            text_end.setText(formatTime(mediaPlayerEnregistrement.getDuration()));
            
            player_play_rec.setBackground(getResources().getDrawable(R.drawable.cbien_round_pause));
            player_play_rec.getBackground().setColorFilter(MainActivity.PORTER_BACKGROUND);

            // Starts, or restarts, the one-second position refresh.
            sychroneSeebars();
               
            // Only the icon changes. selectedPath is kept, so the next play press calls start(),
            // which replays a completed track from the beginning.
            mediaPlayerEnregistrement.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                        
                	player_play_rec.setBackground(getResources().getDrawable(R.drawable.cbien_round_play));
                    
                	player_play_rec.getBackground().setColorFilter(MainActivity.PORTER_BACKGROUND);

                    
                }
                
            });
            

        } catch (Exception e) {}
    	
    	
    
	}
	   
    
    /**
     * Converts milliseconds to hh:mm:ss without wrapping the hours. 3,725,000 ms gives 3725 s, so
     * seconds 5, minutes 2 and hours 1, which is "01:02:05".
     */
    public String formatTime(int duration){
        int seconds = (duration / 1000) % 60 ;
        int minutes = ((duration / (1000*60)) % 60);
        int hours   = (duration / (1000*60*60));

    	return String.format("%02d", hours)+":"+String.format("%02d", minutes)+":"+String.format("%02d", seconds);
    }
    
    
    /**
     * Removes any pending refresh first, so only one loop runs. The runnable runs on the UI thread
     * and posts itself again every 1000 ms until onDestroy clears the handler. It keeps running
     * while playback is paused.
     */
    public void sychroneSeebars(){

        mHandler.removeCallbacksAndMessages(null);
        runOnUiThread(new Runnable() {

			@Override
            public void run() {
                //Here We call function to update our seebars
                
                if(mediaPlayerEnregistrement!=null) {
	                seekbar2.setProgress(mediaPlayerEnregistrement.getCurrentPosition());
	                
                    text_prev.setText(formatTime(mediaPlayerEnregistrement.getCurrentPosition()));
                }
                // Re-post to refresh every second
                mHandler.postDelayed(this, 1000);
            }
        });

    }



    /**
     * The first back press closes an open file list and rebuilds the rows if a file was deleted or
     * renamed. The next one stops playback and finishes with RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if (inboxLayoutListView.getVisibility() == View.VISIBLE) {
            inboxLayoutListView.closeWithAnim();
            inboxLayoutListView.setVisibility(View.INVISIBLE);
    	    if(isFileDeleted) {
    	    	init();
    	    }            
            isFileDeleted=false;        
        } else {
        	if(mediaPlayerEnregistrement!=null) {
        		mediaPlayerEnregistrement.stop();
        	}
            Intent i = new Intent();
            setResult(RESULT_CANCELED, i);
            finish();
        }

    }

 
    
    /**
     * Reads the duration from file metadata and formats it like formatTime. The finally block
     * releases the retriever even when setDataSource throws. If the duration key is missing,
     * parseLong throws, which lands in the row builder's catch.
     */
    public String getDuration(String path) throws IOException {

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        long timeInmillisec;
        try {
            mmr.setDataSource(path);

            timeInmillisec = Long.parseLong( mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) );
        } finally {
            mmr.release();
        }
        int hours = (int)(timeInmillisec / (1000 * 60 * 60));
        int minutes = (int)((timeInmillisec % (1000 * 60 * 60)) / (1000 * 60));
        // Takes the remainder after whole hours and whole minutes. 3,725,000 ms leaves 5,000 ms,
        // which is 5 seconds.
        int seconds = (int)((timeInmillisec % (1000 * 60 * 60)% (1000 * 60)) / 1000);

        return String.format("%02d", hours)+":"+String.format("%02d", minutes)+":"+String.format("%02d", seconds);
    }
    


   /**
    * Builds, but does not show, a confirmation for one path. On confirm it deletes the file,
    * rebuilds the open folder's map without it, and reopens the list through the remembered row.
    */
   public void initSwitDialogue(final String path,final View view) {
       alertDialog = new SweetAlertDialog(EnregistrementActivity.this, SweetAlertDialog.WARNING_TYPE)
           .setTitleText(Keys.SUPRRESSION)
           .setContentText(Keys.CONFIRMER_SUPPRESSION)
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
               public void onClick(final SweetAlertDialog sDialog) {

            		File fileToDelete = new File(path);
            		if(fileToDelete.exists() ) {
            			fileToDelete.delete();
            		}
            		
                    isFileDeleted=true; 
            		
        			
                     
                     // Reads the folder name from the row kept in layout, that is, the row last
                     // opened.
                     selectedDirectory =(String) (layout.getTag(layout.getId()));
                     SplashScreen.getRadioByReferenceName(selectedDirectory);
                     selectedList = recordingsByRadio.get(selectedDirectory);
                     
                     TreeMap<Integer, File> tempMapCpy = new TreeMap<Integer, File>();
                     File tempFile=null;
                     
                     // Copies the remaining files under new keys counted from 0 so the keys stay
                     // contiguous. With keys 0, 1, 2 and key 1 deleted, the old 0 stays 0 and the
                     // old 2 becomes 1.
                     for(Integer i: selectedList.keySet()) {
                    	 tempFile = selectedList.get(i);
                    	 if(!tempFile.getAbsolutePath().equals(path)) {
	                    	 tempMapCpy.put(tempMapCpy.keySet().size(),tempFile);
                    	 } 
                     }
                     // Sets up the drag state machine so that init() eventually refreshes the row
                     // counts.
                     fileActionState = "fromDelete";
                     selectedList = tempMapCpy;
            		 recordingsByRadio.put(selectedDirectory, tempMapCpy);
                     
            		 inboxLayoutListView.closeWithAnim();
            		 inboxLayoutListView.setVisibility(View.INVISIBLE);
            		 // Clicking the row again sets a new adapter over the updated map and also
            		 // clears selectedPath.
            		 layout.performClick();             
                     inboxBackgroundScrollView.setVisibility(View.INVISIBLE);
                     sDialog.dismiss();

               }
           });
   }
   
   
   @Override
   protected void onStop() {	
   	super.onStop();
   	

    
    }

   @Override
   protected void onPause() {	
   	super.onPause();
   	

    }
   
   @Override
   protected void onResume() {
   	super.onResume();
   	
    }
    
   /**
    * Stops the refresh loop before releasing the static player. It then unregisters the receivers
    * and dismisses any open dialog so no window outlives the activity.
    */
   @Override
   protected void onDestroy() {
        super.onDestroy();
        
        mHandler.removeCallbacksAndMessages(null);
        if(mediaPlayerEnregistrement!=null) {
        	mediaPlayerEnregistrement.stop();
        	mediaPlayerEnregistrement.release();
        	mediaPlayerEnregistrement = null;
        }
    	

    	
        if(myReceiver!=null)
        	unregisterReceiver(myReceiver);
        
        if(receiver!=null)
        	unregisterReceiver(receiver);
        
        if(alertDialog!=null)
        	alertDialog.dismiss();
        
    }
   
   /**
    * Only acts when alertDialog exists and the network is down. It dismisses whichever dialog is
    * current, which may be a delete confirmation, and rebuilds and shows the network dialog.
    */
   public void checkConnexion() {
       if(!isNetworkAvailable()) {
          if(alertDialog!=null) {
        	  isConnectionDisabled=true;
       	   alertDialog.dismiss();
       	   initSwitDialogueNetwork();
           alertDialog.show();
          }
       }

   }
   
   
   
   /**
    * Builds the no-connection dialog. Cancel closes the app. Retry either turns it into an error
    * dialog or, once online, stops playback, reloads the interstitial and turns it into a success
    * message with no actions.
    */
   public void initSwitDialogueNetwork() {

       alertDialog = new SweetAlertDialog(EnregistrementActivity.this, SweetAlertDialog.WARNING_TYPE)
       .setTitleText(Keys.PAS_CONNEXION)
       .setContentText(Keys.VERIFIER_CONNEXION)
       .setCancelText(Keys.QUITER)
       .setConfirmText(Keys.REESSAYER)
       .showCancelButton(true)
       .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
           @Override
           public void onClick(SweetAlertDialog sDialog) {
        	   Utils.closeApp(getApplicationContext());
           }
       })
       .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
           @Override
           public void onClick(final SweetAlertDialog sDialog) {

        	   // Still offline: the dialog stays open as an error, and cancel still closes the
        	   // app.
        	   if(!isNetworkAvailable()) {
        		   sDialog
                   .setTitleText(Keys.PAS_CONNEXION+" !")
                   .showCancelButton(true)
                   .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                       @Override
                       public void onClick(SweetAlertDialog sDialog) {
                    	   Utils.closeApp(getApplicationContext());
                       }
                   })
                   .changeAlertType(SweetAlertDialog.ERROR_TYPE);
        	   } else {
        		   
                   if(mediaPlayerEnregistrement!=null) {
                   	    mediaPlayerEnregistrement.stop();
                   }

        		   checkConnexion();
        		   // onResume is called directly here as well as by the framework, so anything
        		   // added to onResume must tolerate extra calls.
        		   onResume();
        		   initAdMob();
        		   
        		   sDialog
                   .setTitleText(Keys.CONNEXION_ETABLIE)
                   .setContentText("")
                   .setConfirmText("OK")
                   .showCancelButton(false)
                   .setCancelClickListener(null)
                   .setConfirmClickListener(null)
                   .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

        	   }

           }
       });
       // Consumes the back key so the network dialog cannot be dismissed without choosing an
       // action.
       alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
			    } 
				return false;
			}

       });
   }

   /**
    * Checks the network each time the activity becomes visible, after the dialog built in onCreate
    * exists.
    */
   @Override
   protected void onStart() {
   	super.onStart();

       checkConnexion();
   	
       
    }



   /**
    * Seeks only when the user releases the thumb, and only after a file has been started. Progress
    * is in milliseconds because startPlayer set the bar's maximum to the duration.
    */
   public void initSeekBarListener() {
	   seekbar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if(selectedPath!=null && !selectedPath.equals("")){
					mediaPlayerEnregistrement.seekTo(seekBar.getProgress());

				}				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


				
			}
		});

   }

   /**
    * Multiplies dp by densityDpi / 160. For 70dp at 480 dpi the scale is 3.0, which gives 210 px.
    */
   public Float dpToPx(float dp) {
       return dp * getScale();
   }
   
   private float getScale() {
       DisplayMetrics metrics = getResources().getDisplayMetrics();
       int logicalDensity = metrics.densityDpi;
       return logicalDensity / 160.0f;
   }
   
 
   
   

   /**
    * With nothing started in the open folder, it plays key 0, the newest file. Otherwise it
    * toggles pause and resume on the current player. The tint is applied again because each
    * setBackground brings in an untinted drawable.
    */
   public void addOnClickPlayEnregistrement() {
	   			
		player_play_rec.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View view) {
				
				if(selectedPath==null || selectedPath.equals("")){
					if(selectedList!=null && selectedList.size()>0) {
						startPlayer(selectedList.get(0).getAbsolutePath());
					}					
				} else {
					if(mediaPlayerEnregistrement!=null) {
			            if (mediaPlayerEnregistrement.isPlaying()) {
			            	player_play_rec.setBackground(getResources().getDrawable(R.drawable.cbien_round_play));
			            	mediaPlayerEnregistrement.pause();
			            } else {
				            mediaPlayerEnregistrement.start();
				            player_play_rec.setBackground(getResources().getDrawable(R.drawable.cbien_round_pause));
			            }
					}
				}	
				
				player_play_rec.getBackground().setColorFilter(MainActivity.PORTER_BACKGROUND);

			}
		});
   }
   
   
   /**
    * Finds the key of the playing file, then plays the next one, wrapping at the end. A path not
    * in the map starts key 0. With 3 files at key 2, key 3 is not below 3, so key 0 plays.
    */
   public void addOnClickNextEnregistrement() {
		player_next_rec.setOnClickListener(new View.OnClickListener() {
			
			
				
			@Override
			public void onClick(View view) {
				
				int currentPosition;

				if(selectedList!=null && selectedList.size()>0) {
					
					currentPosition = -1;
					
					for(Integer position : selectedList.keySet()) {
						if(selectedPath!=null && selectedPath.equals(selectedList.get(position).getAbsolutePath())) {
							currentPosition = position;
							break;
						}						
					}
								
					if(currentPosition==-1) {
						startPlayer(selectedList.get(0).getAbsolutePath());
					} else {
						currentPosition++;
						
						if(currentPosition<selectedList.size()) {
							startPlayer(selectedList.get(currentPosition).getAbsolutePath());
						} else {
							startPlayer(selectedList.get(0).getAbsolutePath());
						}	
						
					}
					
				}		

			}
		});
   }
   
   /**
    * Mirrors next: a path not in the map plays the last key, and stepping back from key 0 wraps to
    * size - 1. With 3 files at key 0, key 2 plays.
    */
   public void addOnClickPreviousEnregistrement() {
		player_previous_rec.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				
				int currentPosition;

				if(selectedList!=null && selectedList.size()>0) {					
					currentPosition = -1;
					
					for(Integer position : selectedList.keySet()) {
						if(selectedPath!=null && selectedPath.equals(selectedList.get(position).getAbsolutePath())) {
							currentPosition = position;
							break;
						}						
					}
								
					if(currentPosition==-1) {
						startPlayer(selectedList.get(selectedList.size()-1).getAbsolutePath());
					} else {
						currentPosition--;
						if(currentPosition>=0) {
							startPlayer(selectedList.get(currentPosition).getAbsolutePath());
						} else {
							startPlayer(selectedList.get(selectedList.size()-1).getAbsolutePath());
						}					
					}

				}		

			}
		});
   }
   

   
   /**
    * Static, so it is shared across instances. init() clears it before each rebuild.
    */
   public static List<String> usedIds = new ArrayList<>();
   
   /**
    * Returns the first unused name from "r1" to "r499" and records it. It returns null once all
    * 499 are taken.
    */
   public String getIds(){
	   
	   String temp = null;
	   
	   for(int i=1;i<500;i++) {
		   temp = "r"+i; 
		   if(usedIds.contains(temp)) {
			   continue;
		   } else {
			   usedIds.add(temp);
			   return temp;
		   }
	   }
	   
	   return null;   
	   
   }
   
   
   public void initTelephonyListener() {
   }

   
   
   /**
    * Shows an input dialog prefilled from the title this.tv holds. On OK it renames the file to
    * the entered name plus ".mp3" in the same folder, swaps the new File into the open folder's
    * map under the same key, and reopens the list.
    */
   public void showDialogueRename(String from,TextView tv) {
	 	
		LayoutInflater li = LayoutInflater.from(this);
		View promptsView = li.inflate(R.layout.enregistrement_rename_dialogue, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setView(promptsView);

		final EditText userInput = (EditText) promptsView
		.findViewById(R.id.editTextDialogUserInput);
		
        TextView titleText = (TextView)promptsView.findViewById(R.id.textView1);
        titleText.setText(Keys.RENOMER_ENREGISTREMENT);
		
		// Keeps the text before the first "(". "abc (00:01:02)" prefills "abc ", including the
		// space before the bracket.
		userInput.setText(this.tv.getText().toString().split("\\(")[0]);
		
	    // Get the original file
		renameFrom = new File(from);		
		
		alertDialogBuilder
		.setCancelable(false)
		.setPositiveButton(Keys.OK,
		  new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog,int id) {
		    	
		    	File parentDir=renameFrom.getParentFile();
		    	
		    	// Needs the parent folder and the source file to exist and the input to be
		    	// non-empty. Otherwise OK just closes the dialog.
		    	if(parentDir.exists() && renameFrom.exists() && userInput.getText()!=null && !userInput.getText().toString().equals("")) {

			    	// Underscores become hyphens. The row title is cut at "_" followed by a digit,
			    	// so "my_1" saved as "my-1.mp3" later shows whole as "my-1".
			    	String to = userInput.getText().toString().replace("_", "-"); 

			        File renameTo =  new File(parentDir,to+ ".mp3");
			        // Never overwrites an existing file. If the target exists or the rename fails,
			        // the dialog closes and nothing else changes.
			        if(renameTo.exists() || !renameFrom.renameTo(renameTo))
			        	return;
			        
			        String currentPath = renameFrom.getAbsolutePath();
		        	selectedList = recordingsByRadio.get(selectedDirectory);
			        
		    		TreeMap<Integer, File> tempMapCpy = new TreeMap<Integer, File>();
		    		
		    		File tempFile=null;
			        
		    		
                    // Keeps every key and puts the renamed File at the old file's key, so the
                    // order and the contiguous keys are unchanged.
                    for(Integer i: selectedList.keySet()) {
                   	 tempFile = selectedList.get(i);
                   	 if(tempFile.getAbsolutePath().equals(currentPath)) {	
                   		 tempMapCpy.put(i,renameTo);
                   	 } else {
                   		 tempMapCpy.put(i,tempFile);
                   	 }
                    }

	                selectedList = tempMapCpy;
            		recordingsByRadio.put(selectedDirectory, tempMapCpy);
                    // Uses the same refresh path as a delete: the back press and the drag state
                    // machine both rebuild the rows.
                    isFileDeleted=true; 
                    fileActionState = "fromDelete";
           		 inboxLayoutListView.closeWithAnim();
        		 inboxLayoutListView.setVisibility(View.INVISIBLE);

        		 layout.performClick();  
           		 
                 inboxBackgroundScrollView.setVisibility(View.INVISIBLE);

		    	}
		    }
		 })
		.setNegativeButton(Keys.ANNULER,
		  new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog,int id) {
			dialog.dismiss();
		    }
		  });

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
		
   }

    

   /**
    * Listens for headset plug and unplug broadcasts for as long as this activity lives.
    */
   public void initEcouteurListener() {
       myReceiver = new MusicIntentReceiver();
       IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
       registerReceiver(myReceiver, filter);

   }
   
   /**
    * Pauses playback and shows the play icon when a headset is unplugged, but only while this
    * screen is marked open and a plug was seen earlier. State 1 only records the plug.
    */
   private class MusicIntentReceiver extends BroadcastReceiver {
       @Override
       public void onReceive(Context context, Intent intent) {
           if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
               int state = intent.getIntExtra("state", -1);
               switch (state) {
                   case 0:
                       if(MainActivity.isEnregistrementOpened && isHeadsetPlugged) {//headset unplugged and activity opened
                           if(mediaPlayerEnregistrement!=null) {
                           	mediaPlayerEnregistrement.pause();
                            player_play_rec.setBackground(getResources().getDrawable(R.drawable.cbien_round_play));
                           	player_play_rec.getBackground().setColorFilter(MainActivity.PORTER_BACKGROUND);
                           	
                           }
                           isHeadsetPlugged = false;
                       }
                       break;
                   case 1:
                       Log.d("PlayerActivity", "Headset is plugged");
                       isHeadsetPlugged = true;
                       break;
                   default:
                       Log.d("PlayerActivity", "I have no idea what the headset state is");
               }
           }
       }
   }

   /**
    * Compares the status text from NetworkUtil with a fixed string. When offline, it shows the
    * network dialog. Otherwise it reloads when the app is in the foreground and the connection was
    * marked down, then dismisses whatever alertDialog holds, even a delete confirmation.
    */
   public class NetworkChangeReceiver extends BroadcastReceiver {
       @Override
       public void onReceive(final Context context, final Intent intent) {

           String status = NetworkUtil.getConnectivityStatusString(context);

           if("Not connected to Internet".equals(status)){
               checkConnexion();
           }
           else{
               
           	if(!MyApp.isApplicationOnBackground() && isConnectionDisabled) { 
           		checkConnexion();
           		onResume();
           		initAdMob();
               }
           	
                if(alertDialog!=null) {
                 	alertDialog.dismiss();
           	    }
                isConnectionDisabled =false;
           		
           }
       }
   }

   /**
    * Sends every connectivity change to NetworkChangeReceiver until onDestroy unregisters it.
    */
   public void initNetworkListener() {
       IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
       this.receiver = new NetworkChangeReceiver();
       registerReceiver(receiver, filter);
   }
   
   /**
    * Adds bonus to MainActivity.pubId, then shows an already loaded interstitial only on every
    * second eligible call, counted by mod2. Once shown, pubId jumps by 6, past the forced values 3
    * to 5. It returns true for every eligible call, including the skipped ones.
    */
   public Boolean showInterstitial(int bonus) {

       MainActivity.pubId = MainActivity.pubId+bonus;
       
       if(AppBaseData.IS_INTERTITIAL_ENABLED && ( (AdsSpecificData.isPubAllowed() && MainActivity.countIntertitial<1 && !MyApp.isApplicationOnBackground())
    		   || MainActivity.pubId==3 || MainActivity.pubId==4 || MainActivity.pubId==5) ) 
       		if(AdsSpecificData.isIntertitialLoaded()) {
    	   	    // Example: with pubId at 2, a tap makes it 3 and the call is eligible. If mod2
    	   	    // becomes odd, nothing shows. On the next tap, pubId is 4 and mod2 is even, so the
    	   	    // ad shows and pubId becomes 10.
    	   	    MainActivity.mod2++;
    	   	    if(MainActivity.mod2%2==0) {
    	   	    	MainActivity.pubId+=6; 
		    	   	AdsSpecificData.showIntertitial(this);
		    	   	AdsSpecificData.dateDemarrage = new Date(AdsSpecificData.dateDernierImpression.getTime());
		    		AdsSpecificData.dateDernierImpression = new Date();
	    	   	    MainActivity.countIntertitial=0;
    	   	    }
    	   	    
    	   	    return true;
       		}
       
       return false;
   }

     
   /**
    * Passes the three interstitial levels, keyed 1 to 3, to AdsSpecificData.loadInterstitial
    * whenever interstitials are enabled, whether or not the app is in the background.
    */
   public void initPub() {
       if(AppBaseData.IS_INTERTITIAL_ENABLED) {
		    Map<Long,String> map = new HashMap<Long,String>();
		    map.put(Long.valueOf(1), AppSpecificData.INTERTITIAL_HIGH_LEVEL);
		    map.put(Long.valueOf(2), AppSpecificData.INTERTITIAL_MEDIUM_LEVEL);
		    map.put(Long.valueOf(3), AppSpecificData.INTERTITIAL_MIN_LEVEL);
   	       
		    AdsSpecificData.loadInterstitial(this,map);
	       }
	}    

	/**
	 * Same as initPub, but skipped while the app is in the background. The reconnect paths call it
	 * to reload.
	 */
	public void initAdMob() {
	       if(AppBaseData.IS_INTERTITIAL_ENABLED && !MyApp.isApplicationOnBackground()) {
			    Map<Long,String> map = new HashMap<Long,String>();
			    map.put(Long.valueOf(1), AppSpecificData.INTERTITIAL_HIGH_LEVEL);
			    map.put(Long.valueOf(2), AppSpecificData.INTERTITIAL_MEDIUM_LEVEL);
			    map.put(Long.valueOf(3), AppSpecificData.INTERTITIAL_MIN_LEVEL);
	   	       
			    AdsSpecificData.loadInterstitial(this,map);
		       }
       
}   

	/**
	 * For LANGUAGE 1 the whole screen is right-to-left, but the player header is kept
	 * left-to-right so its controls keep their order.
	 */
	public void changeOrientation() {
	    if(AppSpecificData.LANGUAGE==1) {
			ViewCompat.setLayoutDirection(parent, ViewCompat.LAYOUT_DIRECTION_RTL);
			ViewCompat.setLayoutDirection(entete, ViewCompat.LAYOUT_DIRECTION_LTR);
    	}  else {
			ViewCompat.setLayoutDirection(parent, ViewCompat.LAYOUT_DIRECTION_LTR);
    	}
		
	}	
   
   
   // share a recording file with another application

   
   public void sendFile(Context context, String filepath){

       // Shares through a content Uri from FileProvider with a read grant. getUriForFile throws
       // IllegalArgumentException for a file outside the provider's paths, which the share
       // button's catch handles.
       Intent intent = new Intent(Intent.ACTION_SEND);

       intent.setType("audio/mp3");



       Uri fileUri = FileProvider.getUriForFile(context, "radio.algerie.direct.fm.web.provider", new File(filepath));

       intent.putExtra(Intent.EXTRA_STREAM, fileUri);

       intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

       // On KitKat and older, read access is also granted to each package that can handle the
       // intent, because the intent flag alone does not cover EXTRA_STREAM there.
       if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
           List<ResolveInfo> res = context.getPackageManager().queryIntentActivities(
                   intent, PackageManager.MATCH_DEFAULT_ONLY);
           for (ResolveInfo resolveInfo : res) {
               String packageName = resolveInfo.activityInfo.packageName;
               this.getApplicationContext().grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
           }
       }

       // If no app can handle the intent, nothing is shown and no exception reaches the share
       // button's fallback.
       if (intent.resolveActivity(context.getPackageManager()) != null) {

           Intent i = Intent.createChooser(intent, Keys.PARTAGER_VIA);
           // The caller passes the application context, and starting an activity from a context
           // that is not an Activity needs FLAG_ACTIVITY_NEW_TASK.
           i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           context.startActivity(i);
       }
   }


}
