/*
 * Plays short voice clips from urls or bundled assets through one static MediaPlayer, and switches
 * the icons and frame animations of the ImageViews that trigger them. Every play method first runs
 * any pending clean-up and then stops and resets, or releases, the player before setting a new
 * data source. Preparation runs in the background in most paths, with playback and the view's
 * animation started in the prepared callback. Completion usually posts a delayed reset through
 * postStop. The flags isPlaying, urlVoiceLast and voiceOrign decide whether a repeat call stops
 * the current clip, replaces it or is refused.
 */
package com.dortatix.ipeiyou.module_main.widget;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.StringUtils;
import com.dortatix.ipeiyou.libcomm.widget.CircleImageView;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;

import java.io.IOException;

/**
 * Static helpers that share one MediaPlayer and a set of flags, so starting any sound here cuts
 * off whatever was playing. The error sound's Handler is created inside a player callback, so
 * that callback must arrive on a thread with a Looper; the clean-up that a clip posts when it ends
 * or is stopped runs on the main thread.
 */
public class AnimateUtil {
	/**
	 * Some paths reset this player for reuse and others release it and set it to null, so every
	 * method checks for null before touching it.
	 */
	private static MediaPlayer mediaPlayer;			//媒体
	/**
	 * Read by the toggle players to decide whether a call stops the current clip. Depending on the
	 * method it turns true before preparation or only in onPrepared. The stop and pause helpers
	 * clear it.
	 */
	private static Boolean isPlaying = false;  	//正在播放
	/**
	 * When true, playVoiceVolumeReadBook prepares synchronously instead of in the background.
	 */
	private static Boolean continueRead = false;	//在读书时使用连续读书模式
	/**
	 * True while playVoiceVolumeReadBook is preparing a clip, and cleared in its onPrepared and by
	 * stopPlayVoluem and pausePlayVoluem.
	 */
	private static Boolean isPrepareing = false;

	public static Boolean getIsPlaying() {
		return isPlaying;
	}

	public static void setIsPlaying(Boolean isPlaying) {
		AnimateUtil.isPlaying = isPlaying;
	}

	public static Boolean getContinueRead() {
		return continueRead;
	}

	public static void setContinueRead(Boolean continueRead) {
		AnimateUtil.continueRead = continueRead;
	}

	private static int preparingCount = 0;

	/**
	 * The clean-up a clip posts when it completes or is stopped. A clip that starts before it has
	 * run runs it at once, so that it cannot stop the new clip later.
	 */
	private static final Handler stopHandler = new Handler(Looper.getMainLooper());
	/**
	 * The one clean-up currently posted, or null once it has run or been run early.
	 */
	private static Runnable pendingStop = null;

	/**
	 * The wrapper nulls pendingStop before running stop, whether the handler or runPendingStop
	 * runs it, so runPendingStop can tell if anything is still waiting. Only the latest clean-up
	 * is remembered.
	 */
	private static void postStop(final Runnable stop, long delayMillis) {
		pendingStop = new Runnable() {
			@Override
			public void run() {
				pendingStop = null;
				stop.run();
			}
		};
		stopHandler.postDelayed(pendingStop, delayMillis);
	}

	/**
	 * Removes the posted callback and runs it at once on the caller's thread. Because the wrapper
	 * nulls pendingStop, a second call does nothing. Example: a clip completes and its reset is
	 * due in 200 ms, and a new clip starts 50 ms later. Running the reset here keeps it from
	 * firing 150 ms into the new clip.
	 */
	private static void runPendingStop() {
		Runnable stop = pendingStop;
		if (stop != null) {
			stopHandler.removeCallbacks(stop);
			stop.run();
		}
	}

	/**
	 * R.drawable.animation_volume must load as an AnimationDrawable, or the cast throws. Setting
	 * isPlaying here means the two-view player counts a clip as playing only from its onPrepared.
	 */
	public static void startAnimateVolume(ImageView iv) {
		if (iv == null)
			return;

		iv.setImageResource(R.drawable.animation_volume);
		AnimationDrawable animDrawable = (AnimationDrawable) iv.getDrawable();
		animDrawable.start();
		isPlaying = true;
	}

	/**
	 * Does nothing at all unless isPlaying is true. Unlike the brown variant it releases the
	 * player, so the next play call builds a new MediaPlayer.
	 */
	public static void stopAnimateVolume(ImageView iv) {
		if (iv == null)
			return;

		if (!isPlaying)
			return;

		// The instanceof check lets this run on a view that already shows the static icon.
		if (iv.getDrawable() instanceof AnimationDrawable) {
			AnimationDrawable animDrawable = (AnimationDrawable) iv.getDrawable();
			animDrawable.stop();
			iv.setImageResource(R.mipmap.ic_volume_0);
		}
		isPlaying = false;

		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();

			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Needs R.drawable.animation_volume_brown to be an AnimationDrawable, for the same cast reason
	 * as startAnimateVolume.
	 */
	public static void startAnimateVolumeBrown(ImageView iv) {
		if (iv == null)
			return;

		iv.setImageResource(R.drawable.animation_volume_brown);
		AnimationDrawable animDrawable = (AnimationDrawable) iv.getDrawable();
		animDrawable.start();
		isPlaying = true;
	}

	/**
	 * Has no isPlaying guard, and resets the player instead of releasing it, so the same instance
	 * serves the next clip.
	 */
	public static void stopAnimateVolumeBrown(ImageView iv) {
		if (iv == null)
			return;

		if (iv.getDrawable() instanceof AnimationDrawable) {
			AnimationDrawable animDrawable = (AnimationDrawable) iv.getDrawable();
			animDrawable.stop();
			iv.setImageResource(R.drawable.ic_volume_brown_3);
		}

		isPlaying = false;
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();
			mediaPlayer.reset();
		}
	}

	/**
	 * Leaves isPlaying untouched, so an error or success cue never makes a toggle player treat a
	 * clip as playing.
	 */
	public static void startAnimateError(ImageView iv) {
		if (iv == null)
			return;

		iv.setImageResource(R.drawable.animation_error);
		AnimationDrawable animDrawable = (AnimationDrawable) iv.getDrawable();
		animDrawable.start();
	}

	/**
	 * Called from playVoiceError's delayed completion before the view is hidden.
	 */
	public static void stopAnimateError(ImageView iv) {
		if (iv == null)
			return;

		if (iv.getDrawable() instanceof AnimationDrawable) {
			AnimationDrawable animDrawable = (AnimationDrawable) iv.getDrawable();
			animDrawable.stop();
			iv.setImageResource(R.drawable.animation_error);
		}
	}

	public static void startAnimateRight(ImageView iv) {
		if (iv == null)
			return;

		iv.setImageResource(R.drawable.animation_right);
		AnimationDrawable animDrawable = (AnimationDrawable) iv.getDrawable();
		animDrawable.start();
	}

	/**
	 * Called from playVoiceRight's completion before the view is hidden.
	 */
	public static void stopAnimateRight(ImageView iv) {
		if (iv == null)
			return;

		if (iv.getDrawable() instanceof AnimationDrawable) {
			AnimationDrawable animDrawable = (AnimationDrawable) iv.getDrawable();
			animDrawable.stop();
			iv.setImageResource(R.drawable.animation_right);
		}
	}

	/**
	 * Full stop for the list and toggle players. It resets the player for reuse, clears both flags
	 * and sets ivPlaying to -1 so no list row shows as playing.
	 */
	public static void stopPlayVoluem() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();
			mediaPlayer.reset();
		}

		isPlaying = false;
		isPrepareing = false;
		ivPlaying = -1;
	}

	/**
	 * Same as stopPlayVoluem but keeps ivPlaying; the read-book completion uses it.
	 */
	public static void pausePlayVoluem() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();
			mediaPlayer.reset();
		}

		isPlaying = false;
		isPrepareing = false;
	}

	/**
	 * Playback with no view. The old player is released and a new one made, isPlaying is set
	 * before preparation, and completion resets everything 200 ms later through stopPlayVoluem.
	 */
	public static void playVoiceVolume(String url) {
		try {
			runPendingStop();
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying())
					mediaPlayer.stop();

				mediaPlayer.release();
				mediaPlayer = null;
			}

			isPlaying = true;
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(url);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					mediaPlayer.start();
				}
			});
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					postStop(new Runnable() {
						@Override
						public void run() {
							stopPlayVoluem();
						}
					}, 200);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			// If setDataSource throws, the flag is cleared but the unprepared player stays in
			// mediaPlayer. Later calls reset or release it before use.
			isPlaying = false;
		}
	}

	public static void playVoiceVolumeReadBook(Context context, String urlVolume) {
		try {
			// A null url throws a NullPointerException, which is not caught here. An empty url
			// returns without touching the player.
			if (urlVolume.isEmpty())
				return;
			runPendingStop();
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				Log.e("ipeiyouAPP:", "playVoiceVolumeReadBook: NewStart!!!!!");
			} else {
				if (mediaPlayer.isPlaying())
					mediaPlayer.stop();
				// setDataSource is only accepted in the idle state, so a reused player is stopped
				// and reset first.
				mediaPlayer.reset();

				isPrepareing = false;
				Log.e("ipeiyouAPP:", "playVoiceVolumeReadBook: Start Continue");
			}

			isPrepareing = true;
			mediaPlayer.setDataSource(urlVolume);
			// With continueRead the calling thread blocks until the clip is ready; otherwise
			// preparation runs in the background.
			if (continueRead)
				mediaPlayer.prepare();
			else
				mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					mediaPlayer.start();
					isPlaying = true;
					isPrepareing = false;
				}
			});
			// 100 ms after completion, pausePlayVoluem resets the player and clears the flags but
			// keeps ivPlaying.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					postStop(new Runnable() {
						@Override
						public void run() {
							pausePlayVoluem();
							isPrepareing = false;
						}
					}, 100);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null url throws. Valid means non-empty and containing ".mp3" anywhere, matched
	 * case-sensitively. For example, "a.mp3?t=1" passes, while "a.MP3" and "a.wav" fail.
	 */
	public static Boolean isVoiceValid(String urlVolume) {
		Boolean bValid = !urlVolume.isEmpty();
		if (urlVolume.indexOf(".mp3") == -1)
			bValid = false;
		return bValid;
	}

	/**
	 * Url last started by this single-view toggle, playVoiceMe or playVoiceOrign. A call with the
	 * same url while isPlaying is true stops instead of restarting.
	 */
	private static String urlVoiceLast = "";

	/**
	 * The view the toggle-style player last animated, so that switching to another url also stops
	 * that view's animation.
	 */
	private static ImageView imageViewAnimLast = null;

	/**
	 * Toggle for one animated icon. If a.mp3 is playing and the call repeats a.mp3, both icons
	 * reset, the player resets and the method returns. If the call passes b.mp3, the same stop
	 * happens and then b.mp3 starts on ivAnim.
	 */
	public static void playVoiceVolume(ImageView ivAnim, Context context, String urlVolume) {

		if (ivAnim == null)
			return;

		try {
			if (!isVoiceValid(urlVolume))
				return;
			runPendingStop();

			if (isPlaying) {
				// Both the view passed in and the one animated last are reset, since a different
				// view may have started the current clip.
				ivAnim.setImageResource(R.mipmap.ic_volume_0);
				if (imageViewAnimLast != null)
					imageViewAnimLast.setImageResource(R.mipmap.ic_volume_0);
				isPlaying = false;
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying())
						mediaPlayer.stop();
					mediaPlayer.reset();
				}
				if (urlVoiceLast.compareTo(urlVolume) == 0)
					return;

				if (urlVolume.isEmpty())
					return;
			}

			if (mediaPlayer == null)
				mediaPlayer = new MediaPlayer();
			else {
				if (mediaPlayer.isPlaying())
					mediaPlayer.stop();
				mediaPlayer.reset();
			}
			mediaPlayer.setDataSource(urlVolume);
			mediaPlayer.prepareAsync();
			urlVoiceLast = urlVolume;
			imageViewAnimLast = ivAnim;
			// Set before preparation, so a second call while the clip is still loading already
			// counts as playing and stops it.
			isPlaying = true;
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					if (ivAnim != null) {
						ivAnim.setVisibility(View.VISIBLE);
						startAnimateVolume(ivAnim);
					}
					// If start fails, the failure is logged instead of being thrown out of the
					// callback.
					try {
						mediaPlayer.start();
					} catch (IllegalStateException e) {
						Log.e("ipeiyouApp:", "mediaPlayer.start() Exception");
					}
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					// stopAnimateVolume still sees isPlaying true 200 ms later, so it resets the
					// icon, clears the flag and releases the player.
					postStop(new Runnable() {
						@Override
						public void run() {
							if (ivAnim != null) {
								stopAnimateVolume(ivAnim);
							}
						}
					}, 200);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Two-view toggle. Any call while isPlaying is true only stops, whatever the url, and the
	 * views are restored 200 ms later. isPlaying turns true only through startAnimateVolume in
	 * onPrepared, so a call made while a clip is still loading restarts it instead.
	 */
	public static void playVoiceVolume(ImageView ivPlay, ImageView ivAnim, Context context, String urlVolume) {
		try {
			runPendingStop();
			if (isPlaying) {

				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying())
						mediaPlayer.stop();
					mediaPlayer.reset();
				}

				// isPlaying is still true when this runs, so stopAnimateVolume clears it and
				// releases the player.
				postStop(new Runnable() {
					@Override
					public void run() {
						stopAnimateVolume(ivAnim);
						ivPlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_play_green_large));
					}
				}, 200);
				return;
			}

			if (mediaPlayer == null)
				mediaPlayer = new MediaPlayer();
			else {
				if (mediaPlayer.isPlaying())
					mediaPlayer.stop();
				mediaPlayer.reset();
			}
			mediaPlayer.setDataSource(urlVolume);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					ivPlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_play_me));
					ivAnim.setVisibility(View.VISIBLE);
					startAnimateVolume(ivAnim);
					mediaPlayer.start();
				}
			});
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					postStop(new Runnable() {
						@Override
						public void run() {
							stopAnimateVolume(ivAnim);
							ivPlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_play_green_large));
						}
					}, 200);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stop half of the two-view toggle, with no new clip; it does nothing unless isPlaying is
	 * true.
	 */
	public static void stopVoiceVolume(ImageView ivPlay, ImageView ivAnim, Context context) {
		runPendingStop();
		if (isPlaying) {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying())
					mediaPlayer.stop();
				mediaPlayer.reset();
			}

			postStop(new Runnable() {
				@Override
				public void run() {
					stopAnimateVolume(ivAnim);
					ivPlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_play_green_large));
				}
			}, 200);
		}
	}

	/**
	 * Brown icon currently animating. It is set once its clip is prepared and cleared when that
	 * clip completes or another brown clip replaces it.
	 */
	private static ImageView imageViewPlayBrownLast = null;

	/**
	 * Always starts urlVolume; there is no same-url check, so calling twice for one icon restarts
	 * the clip instead of stopping it. If a clip is flagged as playing, the previous brown icon is
	 * reset first.
	 */
	public static void playVoiceVolumeBrown(ImageView ivPlay, Context context, String urlVolume) {
		try {
			runPendingStop();
			if (isPlaying) {
				if (imageViewPlayBrownLast != null) {
					stopAnimateVolumeBrown(imageViewPlayBrownLast);
					imageViewPlayBrownLast.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_volume_brown_3));
					imageViewPlayBrownLast = null;
				}
			}
			if (mediaPlayer == null)
				mediaPlayer = new MediaPlayer();
			else {
				if (mediaPlayer.isPlaying())
					mediaPlayer.stop();
				mediaPlayer.reset();
			}
			mediaPlayer.setDataSource(urlVolume);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					ivPlay.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_volume_brown_3));
					startAnimateVolumeBrown(ivPlay);
					imageViewPlayBrownLast = ivPlay;
					mediaPlayer.start();
				}
			});
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					postStop(new Runnable() {
						@Override
						public void run() {
							stopAnimateVolumeBrown(ivPlay);
							ivPlay.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_volume_brown_3));
							imageViewPlayBrownLast = null;
						}
					}, 200);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always restarts from urlVolume. isPlaying turns true only once prepared, and completion
	 * shows the continue icon and fully resets the player.
	 */
	public static void playVoiceDrawBook(ImageView ivPlay, Context context, String urlVolume) {
		try {
			runPendingStop();
			if (isPlaying) {
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying())
						mediaPlayer.stop();
					mediaPlayer.reset();
				}
			}
			if (mediaPlayer == null)
				mediaPlayer = new MediaPlayer();
			// A new player is already idle, and a reused one is brought to idle here, as
			// setDataSource needs.
			mediaPlayer.reset();

			mediaPlayer.setDataSource(urlVolume);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					ivPlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_play_stop));
					isPlaying = true;
					mediaPlayer.start();
				}
			});
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					postStop(new Runnable() {
						@Override
						public void run() {
							ivPlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_play_continue));
							stopPlayVoluem();
						}
					}, 200);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Url of the clip started by playVoiceOrign or the two small list players. The small players
	 * compare against it to refuse a different clip while one plays, and it is cleared when that
	 * clip stops.
	 */
	private static String voiceOrign = "";

	/**
	 * Toggle on a CircleImageView. A repeat call with the same url while playing restores the
	 * image from CommonUserUtil.getHead() and stops after 100 ms. Any other url replaces the
	 * current clip.
	 */
	public static void playVoiceMe(CircleImageView ivPlay, Context context, String urlVolume) {
		if (StringUtils.isEmpty(urlVolume)) return;
		runPendingStop();

		try {
			if (isPlaying) {
				if (urlVoiceLast.compareTo(urlVolume) == 0) {
					postStop(new Runnable() {
						@Override
						public void run() {
							CommonUtil.drawCircleHead(context, ivPlay, CommonUserUtil.getHead());
							stopPlayVoluem();
						}
					}, 100);
					return;
				}
			}

			if (mediaPlayer == null)
				mediaPlayer = new MediaPlayer();
			else {
				if (mediaPlayer.isPlaying())
					mediaPlayer.stop();
				mediaPlayer.reset();
			}
			mediaPlayer.setDataSource(urlVolume);
			// Recorded at once, but isPlaying turns true only in onPrepared, so a repeat call
			// during loading restarts the clip instead of stopping it.
			urlVoiceLast = urlVolume;

			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					ivPlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_stop_gray_large));
					isPlaying = true;
					mediaPlayer.start();
				}
			});

			mediaPlayer.prepareAsync();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					postStop(new Runnable() {
						@Override
						public void run() {
							CommonUtil.drawCircleHead(context, ivPlay, CommonUserUtil.getHead());
							stopPlayVoluem();
						}
					}, 200);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void playVoiceOrign(ImageView ivPlay, Context context, String urlVolume) {
		if (StringUtils.isEmpty(urlVolume)) return;
		runPendingStop();
		// Set first, so the small list players see this clip as current and refuse others while it
		// plays.
		voiceOrign = urlVolume;
		try {
			if (isPlaying) {
				// Unlike playVoiceMe, the same-url stop here happens at once instead of being
				// posted.
				if (urlVoiceLast.compareTo(urlVolume) == 0) {
					ivPlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_play_green_large));
					stopPlayVoluem();
					voiceOrign = "";
					return;
				}
			}
			if (mediaPlayer == null)
				mediaPlayer = new MediaPlayer();
			else {
				if (mediaPlayer.isPlaying())
					mediaPlayer.stop();
				mediaPlayer.reset();
			}
			mediaPlayer.setDataSource(urlVolume);
			urlVoiceLast = urlVolume;

			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					ivPlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_stop_gray_large));
					isPlaying = true;
					mediaPlayer.start();
				}
			});

			mediaPlayer.prepareAsync();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					postStop(new Runnable() {
						@Override
						public void run() {
							ivPlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_play_green_large));
							stopPlayVoluem();
							// Clearing voiceOrign and urlVoiceLast after completion makes the next
							// call with any url start playback.
							voiceOrign = "";
							urlVoiceLast = "";
						}
					}, 100);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Row index given to the small list players for the clip that is playing, or -1 when there is
	 * none. It is set in onPrepared and cleared on completion and by stopPlayVoluem.
	 */
	public static int ivPlaying = -1;

	/**
	 * Rows share one player, so only the url already playing may act. Example: a.mp3 plays from
	 * row 2. A call with b.mp3 shows a toast and returns, while a call with a.mp3 restores the
	 * play icon, stops and clears voiceOrign. While isPlaying is true and voiceOrign is empty,
	 * every url is refused.
	 */
	public static void playVoiceOrignSmall(ImageView ivPlay, Context context, String urlVolume, int index) {
		if (StringUtils.isEmpty(urlVolume)) return;
		runPendingStop();

		if (isPlaying) {
			if (voiceOrign.compareTo(urlVolume) != 0) {
				Toast.makeText(context, "正在播放中，稍等一下...", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		voiceOrign = urlVolume;
		try {
			if (isPlaying) {
				ivPlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_play_green));
				stopPlayVoluem();
				voiceOrign = "";
				return;
			}
			if (mediaPlayer == null)
				mediaPlayer = new MediaPlayer();
			// reset returns the player to idle from any state, which setDataSource needs.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(urlVolume);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					ivPlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_stopplay_small));
					ivPlaying = index;
					isPlaying = true;
					mediaPlayer.start();
				}
			});

			mediaPlayer.prepareAsync();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					postStop(new Runnable() {
						@Override
						public void run() {
							ivPlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_play_green));
							ivPlaying = -1;
							stopPlayVoluem();
							voiceOrign = "";
						}
					}, 100);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same rules as playVoiceOrignSmall, with the dark gray icon. It shares voiceOrign and
	 * ivPlaying, so orign rows and record rows block each other too.
	 */
	public static void playVoiceRecordSmall(ImageView ivPlay, Context context, String urlVolume, int index) {
		if (StringUtils.isEmpty(urlVolume)) return;
		runPendingStop();

		if (isPlaying) {
			if (voiceOrign.compareTo(urlVolume) != 0) {
				Toast.makeText(context, "正在播放中，稍等一下...", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		voiceOrign = urlVolume;
		try {
			if (isPlaying) {
				ivPlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_play_darkgray));
				stopPlayVoluem();
				voiceOrign = "";
				return;
			}
			if (mediaPlayer == null)
				mediaPlayer = new MediaPlayer();
			else {
				if (mediaPlayer.isPlaying())
					mediaPlayer.stop();
				mediaPlayer.reset();
			}
			mediaPlayer.setDataSource(urlVolume);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					ivPlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_stopplay_small));
					ivPlaying = index;
					isPlaying = true;
					mediaPlayer.start();
				}
			});

			mediaPlayer.prepareAsync();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					postStop(new Runnable() {
						@Override
						public void run() {
							ivPlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_play_darkgray));
							ivPlaying = -1;
							stopPlayVoluem();
							voiceOrign = "";
						}
					}, 100);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays the bundled error sound from assets without touching isPlaying, apart from the
	 * clean-up of an earlier clip that is still pending. The error animation is hidden 1800 ms
	 * after the sound completes.
	 */
	public static void playVoiceError(ImageView ivAnim, Context context) {

		try {
			runPendingStop();
			if (mediaPlayer == null)
				mediaPlayer = new MediaPlayer();

			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();

			mediaPlayer.reset();
			// The player holds its own reference to the descriptor once setDataSource returns, so
			// afd can be closed right after.
			AssetFileDescriptor afd = context.getAssets().openFd("voice_error.mp3");
			mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					mediaPlayer.start();
					ivAnim.setVisibility(View.VISIBLE);
					startAnimateError(ivAnim);
				}
			});

			mediaPlayer.prepareAsync();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							stopAnimateError(ivAnim);
							ivAnim.setVisibility(View.GONE);
						}
					}, 1800);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays the bundled success sound. Any existing player is released and a new one is created.
	 * The animation is hidden as soon as the sound completes, with no delay.
	 */
	public static void playVoiceRight(ImageView ivAnim, Context context) {

		try {
			runPendingStop();
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying())
					mediaPlayer.stop();

				mediaPlayer.release();
				mediaPlayer = null;
			}
			// The old player is released instead of reset, so its listeners go with it and a new
			// instance takes the success clip.
			mediaPlayer = new MediaPlayer();
			AssetFileDescriptor afd = context.getAssets().openFd("voice_right.mp3");
			mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					mediaPlayer.start();
					ivAnim.setVisibility(View.VISIBLE);
					startAnimateRight(ivAnim);
				}
			});

			mediaPlayer.prepareAsync();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					stopAnimateRight(ivAnim);
					ivAnim.setVisibility(View.GONE);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
