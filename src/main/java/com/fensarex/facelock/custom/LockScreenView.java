/*
 * Lock-screen panel inflated from activity_lock that switches between a camera preview for face
 * unlock and a PIN password area. Only one of the two is shown at a time, chosen by
 * isUnlockByFace. The Unlock button compares the typed PIN with the saved password and asks
 * LockScreenService to hide the lock screen. A Timer calls LockScreenService.updateTime every ten
 * seconds, and showTime writes the formatted time and date into the clock texts. changeView
 * cross-animates the two panels, and onChangeView blocks the toggle button while that animation
 * runs.
 */
package com.fensarex.facelock.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.fensarex.facelock.apps.FaceLockApplication;
import com.fensarex.facelock.service.LockScreenService;
import com.fensarex.opencv.facelock.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class LockScreenView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {
	//--------------------------
	private CameraView preview;
	private Button btnFacePass;
	private Button btnUnlock;
	private View mLockView;
	private LayoutInflater mInflater;
	private Context context;
    private RelativeLayout areaPassword;
    private EditText txtPass;
    private IconDrawable icoPin;
    private IconDrawable icoFace;
    private IconDrawable icoUnlock;
    
    /**
     * True shows the preview with a "Pin" button; false shows the password area with a "Face"
     * button.
     */
    private boolean isUnlockByFace = true;
    /**
     * Set while the hide animation runs; onClick ignores the toggle button while it is true.
     */
    private boolean onChangeView = false;
    
    private TextView tvTime;
    private TextView tvDate;
    
    private String[] days;
    private SimpleDateFormat timeFormat;
    private String strTimeFormat;
    private String strDateFormat;
    private Timer timer;
    private TimerTask updateClock;
    
    private Animation hide;
    private Animation show;
    private Interpolator accelerator;
    private Interpolator decelerator;
    
    //-----------------------------------------
    public LockScreenView(Context context) {
       super(context);
       init(context);
    }
    
    //-----------------------------------------
    public LockScreenView(Context context, AttributeSet attrs) {
       super(context, attrs);
       init(context);
    }
    
    //-----------------------------------------
    @SuppressLint("SimpleDateFormat")
	private void init(Context context) {
    	this.context = context;
    	
    	accelerator = new AccelerateInterpolator();
		decelerator = new DecelerateInterpolator();
		
    	// Size in dp shared by the three icons, which are all drawn white.
    	int iconSize = 25;
    	icoPin = new IconDrawable(context, Iconify.IconValue.fa_terminal);
    	icoFace = new IconDrawable(context, Iconify.IconValue.fa_user);
    	icoUnlock = new IconDrawable(context , Iconify.IconValue.fa_unlock);
    	icoPin.sizeDp(iconSize).color(Color.parseColor("#ffffff"));
    	icoFace.sizeDp(iconSize).color(Color.parseColor("#ffffff"));
    	icoUnlock.sizeDp(iconSize).color(Color.parseColor("#ffffff"));
    	
    	isUnlockByFace = true;
    	
        mInflater = (LayoutInflater ) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the fill-parent params are set by hand before the view is
        // added.
        mLockView = mInflater.inflate(R.layout.activity_lock, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mLockView.setLayoutParams(params);
        addView(mLockView);
        // Must follow addView, because initView looks up areaPassword, tvTime and tvDate through
        // this view's own findViewById.
        initView(mLockView);
        
        strTimeFormat = getResources().getString(R.string.time_format);
		strDateFormat = getResources().getString(R.string.date_format);
		
		timeFormat = new SimpleDateFormat(strTimeFormat);
		days = getResources().getStringArray(R.array.date_name);
		
		timer = new Timer();
		// Runs on the Timer's own thread. It makes the clock texts visible if they are still
		// invisible.
		updateClock = new TimerTask() {
			
			@Override
			public void run() {
				LockScreenService.updateTime();
				if (tvTime.getVisibility() == View.INVISIBLE) {
					tvTime.setVisibility(View.VISIBLE);
					tvDate.setVisibility(View.VISIBLE);
				}
			}
		};
		
		// The first run comes after 1 ms, then every 10 × 1000 = 10000 ms, until
		// onDetachedFromWindow cancels the timer.
		timer.schedule(updateClock, 1, 10 * DateUtils.SECOND_IN_MILLIS);
    }

	//-----------------------------------------
	private void initView(View mView) {
		preview = (CameraView) mView.findViewById(R.id.surface);
		preview.setMode(CameraView.MODE_LOCK);
		preview.setOnLongClickListener(this);
		
		areaPassword = (RelativeLayout) findViewById(R.id.areaPassword);
        
        txtPass = (EditText) mView.findViewById(R.id.idPassword);        
        btnFacePass = (Button) mView.findViewById(R.id.btnFace_Pass);
        btnUnlock = (Button) mView.findViewById(R.id.btnUnlock);
        btnUnlock.setCompoundDrawablesWithIntrinsicBounds(icoUnlock, null, null, null);
        btnUnlock.setOnClickListener(this);
        btnFacePass.setOnClickListener(this);
        btnFacePass.setVisibility(View.VISIBLE);
        
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvDate = (TextView) findViewById(R.id.tvDate);
        
        // Sets panel visibility first, then the toggle button's label and icon to match.
        initViewStatus();
        changeButtonStatus();
	}
	//----------------------------------------
	private void initViewStatus() {
		if(isUnlockByFace) {
        	areaPassword.setVisibility(View.GONE);
        	preview.setVisibility(View.VISIBLE);
        } else {
        	areaPassword.setVisibility(View.VISIBLE);
        	preview.setVisibility(View.GONE);
        	txtPass.requestFocus();
        }
	}
	//----------------------------------------
	private void changeButtonStatus() {
		// The button offers the other mode: face mode shows "Pin" with the terminal icon, and PIN
		// mode shows "Face" with the user icon.
		if(isUnlockByFace) {
			
			btnFacePass.setText("Pin");
			btnFacePass.setCompoundDrawablesWithIntrinsicBounds(icoPin, null, null, null);
		} else {
			
			btnFacePass.setText("Face");
			txtPass.requestFocus();
			btnFacePass.setCompoundDrawablesWithIntrinsicBounds(icoFace, null, null, null);
		}
	}
	//----------------------------------------
	@Override
	protected void onDetachedFromWindow() {
		// The lock screen's window is gone for good: its clock stops with it.
		timer.cancel();
		super.onDetachedFromWindow();
	}
	//----------------------------------------
	public CameraView getCameraView() {
		return preview;
	}
	
	//----------------------------------------
    public void showTime() {
    	Calendar calendar = Calendar.getInstance();
    	Date date = calendar.getTime();
    	
    	// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and maps to days index 0 to 6. For
    	// example, Tuesday (3) maps to days[2]; any other value leaves the name empty.
    	int day = calendar.get(Calendar.DAY_OF_WEEK);
    	String strDay = "";
    	if(day >= Calendar.SUNDAY && day <= Calendar.SATURDAY){
    		strDay = days[day - 1 ];
    	}
    	// Format arguments are the day of month, the month plus 1 (since getMonth counts January
    	// as 0), the year plus 1900 (since getYear counts from 1900), and the day name.
    	String strDate = String.format(strDateFormat, date.getDate(), date.getMonth() + 1, date.getYear() + 1900, strDay);
		
		if (timeFormat != null) {
			String strTime = timeFormat.format(date);
			tvDate.setText(strDate);
			tvTime.setText(strTime);
		}
    }
	
	//----------------------------------------
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
            case R.id.btnFace_Pass:
                // Only the flag and the button label change here;
                // LockScreenService.lockScreenChange is told about the switch. The toggle is
                // ignored while a swap animation is running.
                if(!onChangeView) {
                    isUnlockByFace = !isUnlockByFace;
                    LockScreenService.lockScreenChange();
                    changeButtonStatus();
                }
                
                break;
            case R.id.btnUnlock:
                // Unlock by password
                if(!isUnlockByFace) {
                    String password = FaceLockApplication.getSetting().getString("prefSetPassword", "");
                    String input = txtPass.getText().toString();
                    if(input.equals(password)) {
                        LockScreenService.hideLockScreen();
                    }
                }
                break;
        }
	}

	//----------------------------------------
	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	/**
	 * The panel that is visible now is the one animated out, and the other is animated in.
	 */
	private void doChangView(int duration, final Runnable after) {
		final View visibleView;
		
		final View invisibleView;
		if(preview.getVisibility() == View.VISIBLE){
			visibleView = preview;
			invisibleView = areaPassword;
		} else {
			visibleView = areaPassword;
			invisibleView = preview;
		}
		
		hide = AnimationUtils.loadAnimation(context, R.anim.to_hide);
		hide.setInterpolator(decelerator);
		// A duration of zero or less keeps the duration defined in the animation resource.
		if (duration > 0) {
			hide.setDuration(duration);
		}
		
		hide.setAnimationListener(new Animation.AnimationListener() {
			
			
			@Override
			public void onAnimationStart(Animation animation) {
				// The incoming panel starts its show animation together with the hide, so the two
				// panels fade across each other.
				onChangeView = true;
				invisibleView.startAnimation(show);
				invisibleView.setVisibility(VISIBLE);
			}
			
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The outgoing panel is removed only when its hide ends; then the guard is cleared
				// and the callback runs.
				visibleView.setVisibility(GONE);
				onChangeView = false;
				
				if (after != null) {
					after.run();
				}
				
			}

			
		});
		
		
		// Loaded before hide starts, because hide's onAnimationStart uses show and it must not be
		// null at that point.
		show = AnimationUtils.loadAnimation(context, R.anim.to_show);
		show.setInterpolator(accelerator);
		
		if (duration > 0) {
			show.setDuration(duration);
		}
		visibleView.startAnimation(hide);
	}
	
	public void changeView() {
		// Uses a 100 ms swap. Afterwards the mode is read back from whether the preview is
		// actually visible, so the flag always matches the screen.
		doChangView(100, new Runnable() {
			
			@Override
			public void run() {
				if (areaPassword.getVisibility() == View.VISIBLE) {
					txtPass.requestFocus();
				}
				
				isUnlockByFace = preview.getVisibility() == View.VISIBLE;
				changeButtonStatus();
			}
		});
	}
	
	/**
	 * Forces face mode with a 10 ms fade-in of the preview. The password area's visibility is not
	 * changed here.
	 */
	public void prepareResumeView() {
		Animation show = AnimationUtils.loadAnimation(context, R.anim.to_show);
		show.setInterpolator(accelerator);
		show.setDuration(10);
		show.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				preview.setVisibility(VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				preview.setVisibility(VISIBLE);
				isUnlockByFace = true;
				changeButtonStatus();
			}
		});
		preview.startAnimation(show);
	}
	
	/**
	 * Resets only the flag and the PIN text; panel visibility and the button label stay as they
	 * were.
	 */
	public void reset() {
	    isUnlockByFace = true;
	    txtPass.setText("");
    }
	
	/**
	 * Also hides the password area; the preview's visibility and the button label are left
	 * unchanged.
	 */
	public void resetUnlockByFace() {
	    isUnlockByFace = true;
	    txtPass.setText("");
	    areaPassword.setVisibility(GONE);
	}
	
	public boolean isUnlockByFace() {
	    return isUnlockByFace;
	}
}
