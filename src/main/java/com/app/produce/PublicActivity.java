/*
 * An Android screen where a user sends a purchase inquiry, either as typed text or as a voice clip
 * recorded while holding a button. Holding the record area starts an MP3Recorder that writes
 * voice.mp3 to external storage. A background timer thread ticks every 200 ms and posts messages
 * to a main-thread Handler, which updates a countdown dialog and level image and stops recording
 * at the time limit. Releasing keeps the clip and swaps the record button for a playback panel,
 * while sliding up or a cancelled gesture ends recording without that panel. Publishing sends the
 * text as a request or uploads the clip, and opens login when no stored credentials exist.
 */
package com.app.produce;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.member.LoginActivity;
import com.app.tuanhua.R;
import com.app.util.Config;
import com.app.util.CustomDialog;
import com.app.util.ParamsMapBuilder;
import com.app.util.Task;
import com.app.util.TaskHandler;
import com.app.util.WebViewCommon;
import com.kubility.demo.MP3Recorder;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Serves as the positive-button listener for the contact dialog built in onCreate, through
 * onClick(DialogInterface, int).
 */
public class PublicActivity extends Activity implements
		DialogInterface.OnClickListener {

	private TextView kefucalltext;
	private LinearLayout publishok;
	private LinearLayout publishplay;
	private LinearLayout openvoice;
	private Dialog dialog;

	private ImageView voicepic;
	private TextView clickopen;
	private TextView clickdelet;
	private TextView voicetext;
	/**
	 * RECORD_NO, RECORD_ING and RECODE_ED are the three values RECODE_STATE takes. The timer loop
	 * runs only while the state is RECORD_ING, and the stop paths act only in that state.
	 */
	private static int RECORD_NO = 0;
	private static int RECORD_ING = 1;
	private static int RECODE_ED = 2;
	/**
	 * Seconds, because recodeTime grows by 0.2 after each 200 ms sleep; a recording stops when
	 * recodeTime reaches 30.
	 */
	private static int MAX_TIME = 30;
	/**
	 * A clip under one second is rejected with a warning toast, unless the gesture was cancelled
	 * (mode 2).
	 */
	private static int MIN_TIME = 1;
	private static int RECODE_STATE = 0;
	/**
	 * Written by the timer thread and read on the main thread by the Handler and VoiceStop.
	 */
	private static float recodeTime = 0.0f;
	private static double voiceValue = 0.0;
	private boolean playState = false;
	private MediaPlayer media;
	/**
	 * Set to 1 when recording starts and reset to 0 by countRunnable one second after any stop, so
	 * ACTION_DOWN cannot start a new recording during that pause.
	 */
	private static int ispuse = 0;

	private TextView publishspeaketext;

	private TextView dialog_tv;
	private ImageButton dialog_image;
	private LinearLayout recordBt;

	private Thread countThread;

	AnimationDrawable _animaition;

	// 向上滑动超过该距离时取消录音
	private static final int FLING_MIN_DISTANCE = 50;
	private static final int FLING_MIN_VELOCITY = 0;

	private LinearLayout callkefumobile;
	private CustomDialog.Builder ibuilder;

	private EditText pushlishtextedit;
	private Thread barThread;

	/**
	 * The "loginInfo" preferences; its "dealmobile" entry, when non-empty, replaces the default
	 * contact number.
	 */
	SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public);

		TextView title = (TextView) findViewById(R.id.alltitle);
		title.setText("我要买");

		ImageButton back = (ImageButton) findViewById(R.id.allLeft);
		back.setImageResource(R.drawable.rounded_white);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PublicActivity.this.finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});

		kefucalltext = (TextView) findViewById(R.id.kefucalltext);

		publishplay = (LinearLayout) findViewById(R.id.publishplay);
		openvoice = (LinearLayout) findViewById(R.id.openvoice);

		preferences = getSharedPreferences("loginInfo", Activity.MODE_PRIVATE);

		publishok = (LinearLayout) findViewById(R.id.publishok);

		publishok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Typed text takes precedence: if text and a recorded clip both exist, only the
				// text is sent with type "2".
				String editstr = pushlishtextedit.getText().toString().trim();
				if (!editstr.equals("")) {
					if (islogin()) {
						getDataAndSetComponents("2", editstr);
					} else {
						Intent intent = new Intent(PublicActivity.this,
								LoginActivity.class);
						// Without stored credentials the user is sent to LoginActivity with
						// request code 1 instead of publishing.
						startActivityForResult(intent, 1);
					}
				} else {
					if (publishplay.getVisibility() == View.VISIBLE) {
						if (islogin()) {
							// The clip is ready only while the playback panel is visible; its file
							// path on external storage is handed to UploadFileTask.
							UploadFileTask uploadFileTask = new UploadFileTask(
									PublicActivity.this, PublicActivity.this,
									"");
							uploadFileTask.execute(Environment
									.getExternalStorageDirectory()
									+ "/voice.mp3");
						} else {
							Intent intent = new Intent(PublicActivity.this,
									LoginActivity.class);
							startActivityForResult(intent, 1);
						}
					} else {
						Toast.makeText(PublicActivity.this,
								"请在文本框输入您的询价信息，或者直接按住说话！", Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		});

		callkefumobile = (LinearLayout) findViewById(R.id.callkefumobile);

		callkefumobile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String kefumobile;
				// An empty "dealmobile" falls back to the kefucallmobile string resource; onClick
				// below resolves the number the same way when the call is confirmed.
				if (preferences.getString("dealmobile", "").equals("")) {
					kefumobile = getString(R.string.kefucallmobile);
				} else {
					kefumobile = preferences.getString("dealmobile", "");
				}
				ibuilder = new CustomDialog.Builder(
						PublicActivity.this);
				ibuilder.setTitle(R.string.prompt);
				ibuilder.setMessage(kefumobile);
				ibuilder.setPositiveButton(R.string.confirm,
						PublicActivity.this);
				ibuilder.setNegativeButton(R.string.cancel, null);
				ibuilder.create().show();
			}
		});

		pushlishtextedit = (EditText) findViewById(R.id.pushlishtextedit);

		pushlishtextedit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Publishing is enabled while the text is non-blank once trimmed, or while a
				// recorded clip is ready.
				if (!pushlishtextedit.getText().toString().trim().equals("")
						|| publishplay.getVisibility() == View.VISIBLE) {
					publishok.setBackgroundResource(R.color.allRedShallow);
					publishok.setEnabled(true);
				} else {
					publishok.setBackgroundResource(R.drawable.loginbg);
					publishok.setEnabled(false);
				}
			}
		});
		voicepic = (ImageView) findViewById(R.id.voicepic);
		// The frame animation and playback are toggled together, so the icon keeps step with
		// openthevice's playState only while both start and stop in the same calls.
		voicepic.setBackgroundResource(R.anim.publishvoice);
		_animaition = (AnimationDrawable) voicepic.getBackground();
		clickopen = (TextView) findViewById(R.id.clickopen);
		clickopen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_animaition.isRunning()) {
					_animaition.stop();
					_animaition.selectDrawable(0);
					openthevice();
				} else {
					_animaition.start();
					openthevice();
				}
			}
		});
		clickdelet = (TextView) findViewById(R.id.clickdelet);
		clickdelet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the clip panel and brings back the record button; publishing is disabled
				// only if no text is typed. The file on storage is left in place.
				publishplay.setVisibility(View.GONE);
				recordBt.setVisibility(View.VISIBLE);
				if (pushlishtextedit.getText().toString().trim().equals("")) {
					publishok.setBackgroundResource(R.drawable.loginbg);
					publishok.setEnabled(false);
				}
			}
		});

		openvoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_animaition.isRunning()) {
					_animaition.stop();
					_animaition.selectDrawable(0);
					openthevice();
				} else {
					_animaition.start();
					openthevice();
				}
			}
		});
		voicetext = (TextView) findViewById(R.id.voicetext);

		// The contact label is changed only for a logged-in user; otherwise the layout's own text
		// stays.
		if (islogin()) {
			if (preferences.getString("dealmobile", "").equals("")) {
				kefucalltext.setText(R.string.kefucall);
			} else {
				kefucalltext.setText("一键联系客服："
						+ preferences.getString("dealmobile", ""));
			}
		}

		// recordBt is assigned here, after the listeners above that use it; those listeners read
		// it only when they fire, by which time it is set.
		initViews();
	}

	/**
	 * Returns true only when both stored userName and password are non-empty strings; for example,
	 * a saved name with an empty password counts as logged out.
	 */
	public boolean islogin() {
		boolean loggedIn = false;
		SharedPreferences res = getSharedPreferences("loginInfo",
				Activity.MODE_PRIVATE);
		if (res.getString("userName", "") != null
				&& !"".equals(res.getString("userName", ""))
				&& res.getString("password", "") != null
				&& !"".equals(res.getString("password", ""))) {
			loggedIn = true;
		}
		return loggedIn;
	}

	// 发布询价信息
	public void getDataAndSetComponents( String type, String content) {

		// The Task callback gets a map whose "state" value is compared as text with "true"; any
		// other value shows the failure toast with "errorMsg" appended.
		TaskHandler taskHandler = new TaskHandler(PublicActivity.this, true,
				new Task() {
					@Override
					public void doTask(Map<String, Object> data) {
						if ((data.get("state").toString()).equals("true")) {
							// The text is cleared and the voice panel is reset to the record button;
							// publishok is then disabled.
							pushlishtextedit.setText("");
							publishplay.setVisibility(View.GONE);
							recordBt.setVisibility(View.VISIBLE);
							if (pushlishtextedit.getText().toString().trim()
									.equals("")) {
								publishok.setBackgroundResource(R.drawable.loginbg);
								publishok.setEnabled(false);
							}
							Toast.makeText(PublicActivity.this,
									"询价成功，我们将快速为您报价！", Toast.LENGTH_LONG)
									.show();
						} else {
							Toast.makeText(PublicActivity.this,
									"发布询价失败" + data.get("errorMsg"),
									Toast.LENGTH_LONG).show();
						}
					}

				}, new WebViewCommon(PublicActivity.this, null));

		// The request goes to Config.PUBLISH with the "type" and "content" keys; the result
		// reaches the doTask callback above.
		@SuppressWarnings("unchecked")
		Map<String, Object> map = ParamsMapBuilder.buildParams(
				Config.PUBLISH, new String[] { "type", "content" },
				new String[] { type, content, "",
						"1" });
		taskHandler.execute(map);
	}

	private void initViews() {
		recordBt = (LinearLayout) findViewById(R.id.publishspeake);
		publishspeaketext = (TextView) findViewById(R.id.publishspeaketext);

		recordBt.setLongClickable(true);
		// The listener returns false, so the view's own touch handling also runs; being
		// long-clickable, the view claims the DOWN, so MOVE, UP and CANCEL keep arriving here.
		recordBt.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The ispuse check blocks a new recording until the one-second pause after the
					// previous stop ends.
					if (ispuse == 0) {
						VoiceStart();
						recordBt.setBackgroundResource(R.drawable.loginbg);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// Y is relative to the button's top, so a finger more than 100 px above it,
					// such as Y = -120, ends recording in mode 0 without keeping the clip.
					if (event.getY() < -100) {
						VoiceStop(0);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					// Mode 2 ends recording without the too-short warning.
					VoiceStop(2);
					break;
				case MotionEvent.ACTION_UP:
					// Mode 1 is a normal release and keeps the clip if it lasted at least
					// MIN_TIME.
					VoiceStop(1);
					break;
				default:
					break;
				}

				return false;
			}
		});
	}

	/**
	 * 播放音频
	 */
	public void openthevice() {
		// playState toggles playback: the first call starts the file, and the next call stops it
		// if it is still playing.
		if (!playState) {
			// Any previous player is released before a new one is created, so only one player
			// holds the file.
			if (media != null) {
				media.release();
			}
			media = new MediaPlayer();
			File file = new File(Environment.getExternalStorageDirectory(),
					"/voice.mp3");
			try {
				media.setDataSource(file.getAbsolutePath());
				media.prepare();
				media.start();
				playState = true;
				// Natural completion resets playState and the icon, so the next click starts
				// playback again instead of trying to stop it.
				media.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer arg0) {
						if (playState) {
							playState = false;
							_animaition.stop();
							_animaition.selectDrawable(0);
						}
					}
				});
			} catch (IllegalArgumentException e) {
				_animaition.stop();
				_animaition.selectDrawable(0);
			} catch (SecurityException e) {
				_animaition.stop();
				_animaition.selectDrawable(0);
			} catch (IllegalStateException e) {
				_animaition.stop();
				_animaition.selectDrawable(0);
			} catch (IOException e) {
				_animaition.stop();
				_animaition.selectDrawable(0);
			}
		} else {
			// Second call: stops playback if it is still running; either way the flag is cleared
			// for the next start.
			if (media.isPlaying()) {
				media.stop();
				playState = false;
			} else {
				playState = false;
			}
		}
	}

	/**
	 * Sets the state to RECORD_ING before starting the timer thread, whose loop exits unless that
	 * state is set. The dialog is shown first because the timer's messages write into its views.
	 */
	private void VoiceStart() {
		if (RECODE_STATE != RECORD_ING) {
			ispuse = 1;
			recorder = new MP3Recorder(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/voice.mp3", 8000);
			RECODE_STATE = RECORD_ING;
			showVoiceDialog();
			recorder.start();
			timeThread();
		}
	}

	/**
	 * Modes: 0 is a slide-up or fling, 1 a release that keeps the clip, 2 a cancelled gesture.
	 * Only the first call during a recording acts, because the state leaves RECORD_ING at once,
	 * which also ends the timer loop. Example: release at recodeTime 0.6 gives the warning toast
	 * and state RECORD_NO.
	 */
	public void VoiceStop(int iscomfig) {
		if (RECODE_STATE == RECORD_ING) {
			RECODE_STATE = RECODE_ED;
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			recorder.stop();
			voiceValue = 0.0;
			// 判断录制语音时间
			if (recodeTime < MIN_TIME && !(iscomfig == 2)) {
				showWarnToast();
				publishspeaketext.setText("按住说话");
				RECODE_STATE = RECORD_NO;
			} else {
				if (iscomfig == 1) {
					// The kept clip is published in place of typed text, so the text is cleared.
					pushlishtextedit.setText("");
					publishspeaketext.setText("按住说话");

					MediaPlayer player = new MediaPlayer();
					File file = new File(
							Environment.getExternalStorageDirectory(),
							"voice.mp3");
					try {
						player.setDataSource(file.getAbsolutePath());
					} catch (IllegalArgumentException e) {
					} catch (SecurityException e) {
					} catch (IllegalStateException e) {
					} catch (IOException e) {
					}
					player.release();
					recordBt.setVisibility(View.GONE);
					publishplay.setVisibility(View.VISIBLE);
					publishok.setBackgroundResource(R.color.allRedShallow);
					publishok.setEnabled(true);
					// Whole seconds, truncated: a 4.8 s clip shows "4".
					voicetext.setText(String.valueOf((int) recodeTime));
					// The state stays RECODE_ED here; VoiceStart only refuses while RECORD_ING, so
					// a later hold records again and overwrites voice.mp3.
					countThread();
				} else if (iscomfig == 2) {
					publishspeaketext.setText("按住说话");
					RECODE_STATE = RECORD_NO;
					countThread();
				} else {
					publishspeaketext.setText("按住说话");
					RECODE_STATE = RECORD_NO;
					countThread();
				}
			}
		}
	}

	/**
	 * Full-screen overlay shown during recording; its touches go to a gesture detector, and an
	 * upward fling stops recording in mode 0.
	 */
	class MyDialog extends Dialog {
		private GestureDetector mGestureDetector;

		public MyDialog(Context context) {
			super(context, R.style.DialogStyle);
			mGestureDetector = new GestureDetector(context,
					new ViewGestureListener());
		}

		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		public boolean onTouchEvent(MotionEvent event) {

			return mGestureDetector.onTouchEvent(event);
		}

		class ViewGestureListener implements GestureDetector.OnGestureListener {

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				// Counts an upward move of more than 50 px with any non-zero horizontal speed; for
				// example, start Y 300 and end Y 240 give 60, which stops recording.
				if ((e1.getY() - e2.getY()) > FLING_MIN_DISTANCE
						&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
					VoiceStop(0);
				}
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {

			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {

			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
		}
	}

	/**
	 * A new dialog is built for each recording. requestWindowFeature must come before
	 * setContentView, and the two views found here are the ones the Handler updates.
	 */
	private void showVoiceDialog() {
		dialog = new MyDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.talk_layout);
		dialog_image = (ImageButton) dialog.findViewById(R.id.talk_log);
		dialog_tv = (TextView) dialog.findViewById(R.id.talk_tv);
		dialog.show();
	}

	/**
	 * Shows a custom centred toast for a too-short clip, then starts the one-second pause like
	 * every other stop path.
	 */
	void showWarnToast() {
		publishspeaketext.setText("按住说话");
		Toast toast = new Toast(this);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(20, 20, 20, 20);
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.icon_chat_talk_no);
		TextView mTv = new TextView(this);
		mTv.setText("时间太短   录音失败");
		mTv.setTextSize(14);
		mTv.setTextColor(Color.WHITE);
		mTv.setPadding(0, 15, 0, 0);
		linearLayout.addView(imageView);
		linearLayout.addView(mTv);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setBackgroundResource(R.drawable.trans_round_bg);
		toast.setView(linearLayout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

		countThread();
	}

	/**
	 * Maps the last amplitude to one of 13 images; for example, 42 selects record_animate_03. A
	 * value exactly on a boundary, or 95 and above, matches no branch and leaves the image
	 * unchanged.
	 */
	void setDialogImage() {
		if (voiceValue < 30.0) {
			dialog_image.setImageResource(R.drawable.record_animate_01);
		} else if (voiceValue > 30.0 && voiceValue < 40.0) {
			dialog_image.setImageResource(R.drawable.record_animate_02);
		} else if (voiceValue > 40.0 && voiceValue < 45.0) {
			dialog_image.setImageResource(R.drawable.record_animate_03);
		} else if (voiceValue > 45.0 && voiceValue < 50.0) {
			dialog_image.setImageResource(R.drawable.record_animate_04);
		} else if (voiceValue > 50.0 && voiceValue < 55.0) {
			dialog_image.setImageResource(R.drawable.record_animate_05);
		} else if (voiceValue > 55.0 && voiceValue < 60.0) {
			dialog_image.setImageResource(R.drawable.record_animate_06);
		} else if (voiceValue > 60.0 && voiceValue < 65.0) {
			dialog_image.setImageResource(R.drawable.record_animate_07);
		} else if (voiceValue > 65.0 && voiceValue < 70.0) {
			dialog_image.setImageResource(R.drawable.record_animate_08);
		} else if (voiceValue > 70.0 && voiceValue < 75.0) {
			dialog_image.setImageResource(R.drawable.record_animate_09);
		} else if (voiceValue > 75.0 && voiceValue < 80.0) {
			dialog_image.setImageResource(R.drawable.record_animate_10);
		} else if (voiceValue > 80.0 && voiceValue < 85.0) {
			dialog_image.setImageResource(R.drawable.record_animate_11);
		} else if (voiceValue > 85.0 && voiceValue < 90.0) {
			dialog_image.setImageResource(R.drawable.record_animate_12);
		} else if (voiceValue > 90.0 && voiceValue < 95.0) {
			dialog_image.setImageResource(R.drawable.record_animate_13);
		}
	}

	/**
	 * Runs off the main thread: after one second it clears ispuse and posts message 18 so the
	 * Handler restores the button's colour on the main thread.
	 */
	private Runnable countRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			ispuse = 0;
			handler.sendEmptyMessage(18);
		}
	};

	private void countThread() {
		countThread = new Thread(countRunnable);
		countThread.start();
	}

	/**
	 * Message 16 means the time limit was reached, 17 is a 200 ms tick, and 18 ends the post-stop
	 * pause.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Repeats VoiceStop's checks, but a full-length clip is not moved into the playback
			// panel. The RECORD_ING check ignores the extra 16 messages the timer may post before
			// the state changes.
			case 16:
				if (RECODE_STATE == RECORD_ING) {
					RECODE_STATE = RECODE_ED;
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					recorder.stop();
					voiceValue = 0.0;
					if (recodeTime < MIN_TIME) {
						showWarnToast();
						publishspeaketext.setText("按住说话");
						RECODE_STATE = RECORD_NO;
					} else {
						publishspeaketext.setText("按住说话");
						countThread();
					}
				}
				break;
			case 17:
				publishspeaketext.setText("正在录音");
				// Countdown shown in whole seconds: at recodeTime 12.4 the dialog reads "17S".
				float secondsLeft = MAX_TIME - recodeTime;
				dialog_tv.setText((int) secondsLeft + "S");
				setDialogImage();
				break;
			case 18:
				recordBt.setBackgroundResource(R.color.allRedShallow);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Each pass sleeps 200 ms and adds 0.2, so about 150 passes reach MAX_TIME. From then on it
	 * posts 16 on every pass without sleeping until the Handler moves the state off RECORD_ING.
	 */
	private Runnable timeRunnable = new Runnable() {
		public void run() {
			recodeTime = 0.0f;
			while (RECODE_STATE == RECORD_ING) {
				if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
					handler.sendEmptyMessage(16);
				} else {
					try {
						Thread.sleep(200);
						recodeTime += 0.2;
						// Checked again after the sleep because a stop may have happened
						// meanwhile, and the amplitude should then not be read from the stopped
						// recorder.
						if (RECODE_STATE == RECORD_ING) {
							voiceValue = recorder.getAmplitude();
							handler.sendEmptyMessage(17);
						}
					} catch (InterruptedException e) {
					}
				}
			}
		}
	};
	private Thread timeThread;
	private MP3Recorder recorder;

	private void timeThread() {
		timeThread = new Thread(timeRunnable);
		timeThread.start();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// ACTION_CALL dials the number directly and needs the CALL_PHONE permission.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			dialog.dismiss();
			String kefumobile;
			if (preferences.getString("dealmobile", "").equals("")) {
				kefumobile = getString(R.string.kefucallmobile);
			} else {
				kefumobile = preferences.getString("dealmobile", "");
			}
			// The number is resolved again from preferences, so a change to "dealmobile" made
			// while the dialog was open is used.
			Intent intent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:" + kefumobile));
			startActivity(intent);
		}
	}
}
