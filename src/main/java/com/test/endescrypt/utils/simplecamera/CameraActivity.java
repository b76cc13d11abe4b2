/*
 * Camera screen that takes photos or records videos through CameraController into a directory
 * given in its launch extras, then returns the saved names on back. onCreate reads the extras,
 * opens the back camera (or the front one if there is none) and wires the views. Tapping the
 * preview frame either captures a photo or toggles recording. Names arrive through onPhotoSaved
 * and collect in savedFiles. During recording a Timer counts seconds on its own thread and posts
 * the formatted time to the UI thread. cameraOptions holds the current camera and is shared by
 * switching, the spinners, recording and onResume.
 */
package com.test.endescrypt.utils.simplecamera;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.hide.photovideo.ksoft.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.CameraController;
import unnamed.CameraHelper;
import unnamed.CameraOption;
import unnamed.CaptureCallback;
import unnamed.OptionItem;

public class CameraActivity extends AppCompatActivity implements CaptureCallback {

	/**
	 * Names reported through onPhotoSaved, in arrival order, returned under "files" by
	 * onBackPressed.
	 */
	ArrayList<String> savedFiles = new ArrayList<>();
	private CameraController	cameraManager;
	private CameraOption		cameraOptions;
	Spinner						flashModeSpinner;
	Spinner						qualitySpinner;
	/**
	 * Starts true, so the shutter is silent from launch once updateMuteIcon runs in onCreate.
	 */
	private boolean				muted			= true;
	ImageView					muteButton;
	ImageView					switchCameraButton;
	LayoutInflater				layoutInflater;
	private boolean				videoMode		= false;
	private boolean				recording		= false;
	private TextView			timerView;
	Timer						timer;
	/**
	 * Written by the Timer thread, read on the UI thread, reset to 0 by stopTimer.
	 */
	private long				elapsedSeconds	= 0;
	private Resources			resources;
	/**
	 * Stays false unless the launch extras say otherwise.
	 */
	private boolean				encryptNames	= false;
	private FrameLayout animateClickLayout;

	/**
	 * Starts the camera saving into saveDir (photos, or videos when video is true). Photo and video
	 * names are stored encoded through FileNameCodec, as imported images are.
	 */
	public static Intent createIntent( Context context, String saveDir, boolean video ) {
		Intent intent = new Intent( context, CameraActivity.class );
		intent.putExtra( "saveDir", saveDir );
		intent.putExtra( "video", video );
		intent.putExtra( "encryptnames", true );
		return intent;
	}

	@Override
	public void onBackPressed() {
		// Back is the only path shown that returns the saved names. They go under "files", always
		// with RESULT_OK. A video still recording is finished first, so its name is among them.
		if ( recording ) {
			recording = false;
			cameraManager.stopRecording();
			stopTimer();
		}
		Intent data = new Intent();
		data.putStringArrayListExtra( "files", savedFiles );
		setResult( RESULT_OK, data );
		finish();
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		layoutInflater = LayoutInflater.from( this );
		resources = getResources();
		// Used only when the intent carries no extras at all; then the directory is not created
		// here.
		File dir = new File( Environment.getExternalStorageDirectory().getAbsolutePath() );
		Bundle extras = getIntent().getExtras();
		if ( extras != null ) {
			videoMode = extras.getBoolean( "video", false );
			if ( extras.containsKey( "saveDir" ) ) {
				dir = new File( extras.getString( "saveDir" ) );
			} else {
				// Extras without saveDir also fall back to external storage.
				dir = Environment.getExternalStorageDirectory();
			}
			if ( !dir.exists() ) {
				dir.mkdirs();
			}
			encryptNames = extras.getBoolean( "encryptnames", false );
		}
		setContentView( R.layout.activity_camera );
		timerView = findViewById( R.id.video_timer );
		// The elapsed-time label only matters for video.
		if ( !videoMode ) {
			timerView.setVisibility( View.GONE );
		}
		animateClickLayout = findViewById( R.id.animate_click );
		// The overlay stays hidden until onShutter shows and fades it.
		animateClickLayout.setVisibility( View.GONE );
		FrameLayout view = findViewById( R.id.frameLayout1 );
		cameraManager = new CameraController( view, dir );
		cameraManager.setEncryptFileNames( encryptNames );

		// The back camera is preferred; the front one is used only when getBackCamera returns
		// null.
		cameraOptions = cameraManager.getBackCamera();
		if ( cameraOptions == null ) {
			cameraOptions = cameraManager.getFrontCamera();
		}

		cameraManager.openCamera( this, cameraOptions );
		// The whole preview frame acts as the shutter or record button.
		view.setOnClickListener( new RecordClickListener() );
		flashModeSpinner = findViewById( R.id.flashmodes );
		flashModeSpinner.setOnItemSelectedListener( new FlashModeSelectedListener() );
		qualitySpinner = findViewById( R.id.quality );
		switchCameraButton = findViewById( R.id.switch_camera );
		// Switching is offered only when the device reports more than one camera.
		if ( cameraManager.getCameraCount() > 1 ) {
			switchCameraButton.setOnClickListener( new SwitchCameraClickListener() );
		} else {
			switchCameraButton.setVisibility( View.GONE );
		}
		muteButton = findViewById( R.id.mute_camera );
		muteButton.setOnClickListener( new MuteClickListener() );
		// Pushes the initial muted state to the controller, so it must follow the controller's
		// creation.
		updateMuteIcon();
		// Needs cameraOptions set, since updateSpinners reads its flash modes and qualities.
		updateSpinners();
	}

	@Override
	public void onPhotoSaved( String fileName ) {
		// Each reported name is appended; duplicates are kept.
		savedFiles.add( fileName );
	}

	@Override
	public void	onPause(){
		super.onPause();
		// Only the preview stops; onResume starts the camera again with the current cameraOptions,
		// so a switched camera survives a pause.
		cameraManager.stopPreview();
	}

	@Override
	public void	onResume(){
		super.onResume();
		cameraManager.startCamera( this, cameraOptions );
	}

	@Override
	public void onShutter() {
		// Posting through runOnUiThread keeps the view changes on the UI thread whichever thread
		// calls back.
		runOnUiThread( new Runnable() {
			@Override
			public void run() {
				animateClickLayout.setVisibility( View.VISIBLE );
				// The overlay appears at once and fades out over 300 ms, giving a flash effect per
				// shot.
				YoYo.with( Techniques.FadeOut ).duration( 300 ).playOn( animateClickLayout );
			}
		} );

	}

	/**
	 * Set on the quality spinner; its choice is read only when recording starts, through
	 * getSelectedItem.
	 */
	class NoOpItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected( AdapterView parent, View view, int position, long id ) {
		}

		@Override
		public void onNothingSelected( AdapterView parent ) {
		}
	}

	/**
	 * Renders OptionItem rows from an untyped list; any other element type fails the cast in
	 * getView or getItemAt.
	 */
	public class SpinnerItemAdapter extends BaseAdapter implements SpinnerAdapter {

		LayoutInflater	inflater;

		@Override
		public Object getItem( int position ) {
			return getItemAt( position );
		}

		ArrayList	items;

		public SpinnerItemAdapter( LayoutInflater inflater, ArrayList options ) {
			super();
			items = options;
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public View getDropDownView( int position, View convertView, ViewGroup parent ) {
			// Drop-down rows use the same view as the closed spinner.
			return getView( position, convertView, parent );
		}

		public OptionItem getItemAt( int position ) {
			return (OptionItem) items.get( position );
		}

		@Override
		public long getItemId( int position ) {
			// Positions double as ids, so ids change if the list changes.
			return position;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent ) {
			OptionItem item = (OptionItem) items.get( position );
			// A new TextView is built on every call; convertView is not reused.
			TextView textView = new TextView( CameraActivity.this );
			textView.setPadding( 20, 20, 20, 20 );
			if ( item.getLabel() != null ) {
				textView.setText( item.getLabel() );
			} else {
				textView.setText( "" );
			}
			// 0 or less means no icon.
			if ( item.getIconId() > 0 ) {
				textView.setCompoundDrawablesWithIntrinsicBounds( resources.getDrawable( item.getIconId() ), null, null, null );
			}
			textView.setGravity( Gravity.CENTER_VERTICAL );
			return textView;
		}

	}

	class FlashModeSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected( AdapterView parent, View view, int position, long id ) {
			// The flash option's value must be a String, or the cast throws.
			cameraManager.setFlashMode( (String) ( (OptionItem) parent.getItemAtPosition( position ) )
					.getValue() );
		}

		@Override
		public void onNothingSelected( AdapterView parent ) {
		}

	}

	class MuteClickListener implements View.OnClickListener {

		@Override
		public void onClick( View view ) {
			// Each tap flips the state; updateMuteIcon then updates both the icon and the silent
			// shutter.
			muted = !muted;
			updateMuteIcon();
		}

	}

	class RecordClickListener implements View.OnClickListener {

		@Override
		public void onClick( View view ) {
			if ( !videoMode ) {
				// In photo mode every tap focuses and captures; names come back through
				// onPhotoSaved.
				cameraManager.focusAndCapture( CameraActivity.this );
			} else {
				if ( recording ) {
					// Stopping unlocks the orientation and brings back the controls hidden at
					// start.
					setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR );
					recording = false;
					cameraManager.stopRecording();
					stopTimer();
					if ( cameraManager.getCameraCount() > 1 ) {
						switchCameraButton.setVisibility( View.VISIBLE );
					}
					qualitySpinner.setVisibility( View.VISIBLE );
				} else {
					// lock the orientation while recording
					setRequestedOrientation( CameraHelper.getScreenOrientation(CameraActivity.this) );
					// The selected quality's value must be an Integer, as the cast below requires.
					OptionItem qualityOptionItem = (OptionItem) qualitySpinner.getSelectedItem();
					Log.i( "Kestrel", qualityOptionItem.getValue() + " meta" );
					cameraManager.startVideoRecording( cameraOptions, (Integer) qualityOptionItem.getValue(), CameraActivity.this );
					if ( cameraManager.getCameraCount() > 1 ) {
						// Camera switching and quality choice stay hidden while recording and
						// return when it stops.
						switchCameraButton.setVisibility( View.GONE );
					}
					qualitySpinner.setVisibility( View.GONE );
					// The flag is set after recording starts, so the next tap and onBackPressed
					// take the stop path.
					recording = true;
					startTimer();
				}
			}
		}

	}

	class SwitchCameraClickListener implements View.OnClickListener {

		@Override
		public void onClick( View view ) {
			// Toggles between back and front by asking the controller which one is active.
			if ( cameraManager.isBackCamera( cameraOptions ) ) {
				cameraOptions = cameraManager.getFrontCamera();
			} else {
				cameraOptions = cameraManager.getBackCamera();
			}
			cameraManager.openCamera( CameraActivity.this, cameraOptions );
			// The new camera may offer other flash modes and qualities, so both spinners are
			// rebuilt.
			updateSpinners();
		}

	}

	private void updateMuteIcon() {
		if ( muted ) {
			muteButton.setImageResource( R.drawable.ic_action_mute_on );
		} else {
			muteButton.setImageResource( R.drawable.ic_action_mute_off );
		}
		// The mute state also drives the controller's silent shutter, not just the icon.
		cameraManager.setSilentShutter( muted );
	}

	private void updateSpinners() {
		// The flash spinner appears only if the camera lists at least one mode.
		if ( cameraOptions.flashModes != null && cameraOptions.flashModes.size() > 0 ) {
			flashModeSpinner.setVisibility( View.VISIBLE );
			flashModeSpinner.setAdapter( new SpinnerItemAdapter( layoutInflater, cameraOptions.flashModes ) );
		} else {
			flashModeSpinner.setVisibility( View.GONE );
		}
		// The quality spinner is used only in video mode and only when the camera lists qualities.
		if ( !videoMode ) {
			qualitySpinner.setVisibility( View.GONE );
		} else if ( cameraOptions.qualities != null && cameraOptions.qualities.size() > 0 ) {
			qualitySpinner.setAdapter( new SpinnerItemAdapter( layoutInflater, cameraOptions.qualities ) );
			qualitySpinner.setOnItemSelectedListener( new NoOpItemSelectedListener() );
		} else {
			qualitySpinner.setVisibility( View.GONE );
		}
	}

	private TimerTask createTimerTask() {
		return new ElapsedTimerTask();
	}

	class ElapsedTimerTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer thread; the text change is posted to the UI thread.
			elapsedSeconds++;
			runOnUiThread( new TimerTextUpdater() );
		}

		class TimerTextUpdater implements Runnable {

			@Override
			public void run() {
				// For example, 75 seconds shows as 01:15.
				timerView.setText( DateUtils.formatElapsedTime( elapsedSeconds ) );
			}

		}

	}

	private void startTimer() {
		timer = new Timer();
		// First tick after one second, then one every second, so the label counts whole seconds.
		timer.scheduleAtFixedRate( createTimerTask(), 1000L, 1000L );
	}

	private void stopTimer() {
		if ( timer != null ) {
			// Cancelling stops further ticks; resetting the count lets the next recording start
			// from zero.
			timer.cancel();
			timer = null;
		}
		elapsedSeconds = 0;
	}


}
