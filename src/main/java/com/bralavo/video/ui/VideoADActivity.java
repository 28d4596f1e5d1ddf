/*
 * Shows a full-screen video ad. onCreate builds a player view and a bottom call-to-action bar,
 * reads the campaign and ad info from the AdManager singleton, and gives a VideoAdController a
 * callback that forwards playback events back into this activity. Those events update one shared
 * PlayState, notify the app's VideoAdListener and trigger controller reports. Completion or any
 * failure swaps the player for an end-card view through switchToEndCard. Completion, errors and
 * onPlayClose then call reportStats, which builds one stats event from PlayState.
 */
package com.bralavo.video.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.bralavo.core.api.AdError;
import com.bralavo.video.api.VideoAdListener;
import com.bralavo.video.api.VideoAdResult.PLAYSTATUS;
import com.bralavo.video.api.VideoConfig;
import com.bralavo.video.controller.PlayerCallback;
import com.bralavo.video.controller.VideoAdController;
import com.bralavo.video.controller.player.PlayState;
import com.bralavo.video.controller.player.VideoAdPlayListener;
import com.bralavo.video.manager.AdInfo;
import com.bralavo.video.manager.AdManager;
import com.bralavo.video.ui.view.PlayerView;
import com.bralavo.video.ui.view.PlayingCTAView;
import com.bralavo.video.ui.view.VideoAdView;
import com.mpcore.common.base.AppContext;
import com.mpcore.common.cache.AdCacheManager;
import com.mpcore.common.cache.AdResource;
import com.mpcore.common.entity.CampaignUnit;
import com.mpcore.common.utils.Logger;
import com.mpcore.common.utils.ResourceUtils;
import com.mpcore.common.utils.StringUtils;
import com.mpcore.common.utils.stats.StatsReporter;
import com.mpcore.common.utils.thread.ThreadManager;

public class VideoADActivity extends Activity implements
		VideoAdPlayListener {

	VideoAdListener adListener;
	
	VideoAdController adController;

	PlayerView playerView;
	
	PlayingCTAView ctaView;
	
	VideoAdView endCardView;
	
	RelativeLayout rootLayout;

	CampaignUnit campaign;
	
	AdError adError;

	boolean progressReported = false;
	
	/**
	 * Bound to the main looper, so work posted from playback callbacks touches views on the UI
	 * thread, whatever thread the callback came in on.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
	
	/**
	 * Parsed from the campaign size string in onCreate. Both stay 0 when the size is absent or
	 * malformed, and adjustLayout then falls back to screen-based sizing.
	 */
	int videoWidth = 0;
	
	int videoHeight = 0;
	
	AdManager adManager;
	
	String unitId;
	
	int buttonBgColor = 0;
	
	AdResource cachedInfo;
	
	/**
	 * True when the cached resource reports ready. onBackPressed reads it to decide whether back
	 * may close the ad during playback.
	 */
	boolean cacheReady;
	
	/**
	 * Set to false once the ad is closing, so onPause and onPalyPause stop forwarding pause events
	 * after that.
	 */
	boolean shouldPlay = true;
	
	/**
	 * Time of the last accepted click, used by onAdClicked to drop repeat clicks within 500 ms.
	 */
	long lastClickTime = 0;
	
	AdInfo adInfo;
	
	/**
	 * Shared playback record. Callbacks write status, progress, click and S2S fields here, and
	 * reportStats and onAdClose read them.
	 */
	PlayState playState;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtils.getResId(this,
				"bralavo_video_activity_player", "layout"));
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		rootLayout = (RelativeLayout) findViewById(ResourceUtils.getResId(this,
				"bralavo_video_layout", "id"));
		playerView = new PlayerView(this);
		rootLayout.addView(playerView);
		// The call-to-action bar is pinned to the bottom of the root layout and stays hidden until
		// something else makes it visible.
		ctaView = new PlayingCTAView(this);
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rootLayout.addView(ctaView, params);
		ctaView.setVisibility(View.GONE);
		// An empty listener makes the root layout clickable, so taps on empty areas are consumed
		// here and nothing follows from them.
		rootLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		this.campaign = AdManager.getInstance(getApplicationContext()).getCampaign();
		playState = new PlayState();
		adManager = AdManager.getInstance(getApplicationContext());
		adInfo = adManager.getAdInfo();
		// Without ad info there is nothing to play, so the error path reports the failure and
		// shows the end card at once.
		if (adInfo == null) {
			onPlaySetDataSourceError("MediaPlayer init error by AD info is null");
		} else {
			VideoConfig config = adInfo.getVideoConfig();
			String sizeStr = campaign.getSize();
			if (sizeStr != null) {
				try {
					// Lower-casing lets both "640X480" and "640x480" split into ["640", "480"].
					// Any other shape leaves the sizes at 0, and parse failures are swallowed.
					String[] sizeArray = sizeStr.toLowerCase().split("x");
					if (sizeArray != null && sizeArray.length == 2) {
						videoWidth = Integer.parseInt(sizeArray[0]);
						videoHeight = Integer.parseInt(sizeArray[1]);
					}
				} catch (Exception e) {
				}
			}
			unitId = adInfo.getUnitId();
			adListener = adInfo.getAdListener();
			if (playerView != null) {
				boolean isMute = false;
				//set cache data
				if (cachedInfo == null) {
					cachedInfo = AdCacheManager.getInstance(AppContext.getInstance().getContext()).getResource(unitId, 94);
				}
				if (cachedInfo != null) {
					cacheReady = cachedInfo.isReady();
				}
				if (config != null) {
					// Orientation value 2 locks to sensor landscape and value 1 to sensor
					// portrait. Any other value leaves the orientation to the system.
					if (config.getmOrientation() == 2) {
						 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					}
					if (config.getmOrientation() == 1) {
						 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
					}
					isMute = adInfo.getVideoConfig().isSilent();
					buttonBgColor = adInfo.getVideoConfig().getButtonBgColor(); 
				}
				adController = new VideoAdController(unitId, this, campaign);
				// Each controller callback is forwarded to the same-named method of this activity,
				// so controller events and VideoAdPlayListener events share one handling path.
				adController.setCallback(new PlayerCallback() {
					@Override
					public void onPlayStarted(int total) {
						VideoADActivity.this.onPlayStarted(total);
					}
					@Override
					public void onPlayProgress(int progress, int total) {
						VideoADActivity.this.onPlayProgress(progress, total);
					}
					@Override
					public void onPlayCompleted() {
						VideoADActivity.this.onPlayCompleted();
					}
					@Override
					public void onPlayError(String errorMsg) {
						VideoADActivity.this.onPlayError(errorMsg);
					}
					@Override
					public void OnBufferingStart(String arg0) {
						VideoADActivity.this
								.OnBufferingStart(arg0);
					}
					@Override
					public void OnBufferingEnd() {
						VideoADActivity.this
						.OnBufferingEnd();
					}
				});
				playerView.initVFPData(campaign, campaign.getSize(), cacheReady, isMute, this);
				ctaView.initData(campaign, config, this);
			} else {
				onPlaySetDataSourceError("MediaPlayer init error by AD info is null");
			}
		}
		// Sizes the player for the starting orientation. It returns early if the error path has
		// already replaced the player with the end card.
		adjustLayout(getResources().getConfiguration().orientation);
		
	}

	/**
	 * Releases and removes the player and CTA bar, then nulls both fields. Other methods test
	 * playerView == null to mean the end card is showing.
	 */
	private void switchToEndCard() {
		if (playerView != null) {
			playerView.setVisibility(View.GONE);
			playerView.release();
		}
		if (ctaView != null) {
			ctaView.setVisibility(View.GONE);
		}
		rootLayout.setOnClickListener(null);
		if (playerView != null) {
			rootLayout.removeView(playerView);
		}
		if (ctaView != null) {
			rootLayout.removeView(ctaView);
		}
		playerView = null;
		ctaView = null;
		endCardView = new VideoAdView(this);
		rootLayout.addView(endCardView);
		if (endCardView != null) {
			VideoConfig config = null;
			// Falls back to an empty unit id and a null config when ad info is missing, so the end
			// card can still be built.
			String unitId = "";
			if (adInfo != null) {
				config = adInfo.getVideoConfig();
				unitId = adInfo.getUnitId();
				
			}
			endCardView.initData(campaign, unitId, config, this);
			endCardView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger.debug("VideoADActivity",
				"-------------onConfigurationChanged-------------------");
		adjustLayout(newConfig.orientation);
		// Once the end card is showing, the old end card is removed and a new one is built for the
		// new orientation. switchToEndCard itself adds the replacement.
		if (playerView == null) {
			if (endCardView != null) {
				rootLayout.removeView(endCardView);
			}
			switchToEndCard();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Skipped after a close has set shouldPlay to false.
		if (playerView != null && shouldPlay) {
			Logger.debug("VideoADActivity",
					"-------------onPause-------------------");
			playerView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes only a video that is visible, has actually advanced past position 0 and has not
		// finished, so it never restarts a completed or unstarted clip.
		if (playerView != null && playerView.getVisibility() == View.VISIBLE && playerView.getCurPosition() > 0 && !playerView.isComplete()) {
			playerView.onResume();
		}
	}
	
	private void adjustLayout(int orientation) {
		Logger.debug("VideoADActivity", "xSize---" + videoWidth
				+ "------ySize-------" + videoHeight);
		if (playerView == null) {
			return;
		}
		try {
			// Landscape fits the video inside the screen while keeping its aspect ratio. On a
			// 1920x1080 screen (ratio 1.78), a 640x480 video (1.33) is narrower, so the width
			// becomes 640*1080/480 = 1440. A 1920x800 video (2.4) is wider, so the height becomes
			// 800*1920/1920 = 800. Equal ratios keep the full screen size.
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerView
						.getLayoutParams();
				int width_curr = 0;
				int height_curr = 0;
				width_curr = getResources().getDisplayMetrics().widthPixels;
				height_curr = getResources().getDisplayMetrics().heightPixels;
				double width_height = (double) width_curr / height_curr;
				DisplayMetrics dm = new DisplayMetrics();
				if (videoWidth > 0 && videoHeight > 0) {
					double scale = (double) videoWidth / videoHeight;
					if (scale < width_height) {
						width_curr = videoWidth * height_curr / videoHeight;
					} else if (scale != width_height) {
						height_curr = videoHeight * width_curr / videoWidth;
					}
				} else {
					width_curr = getResources().getDisplayMetrics().widthPixels;
					height_curr = getResources().getDisplayMetrics().heightPixels;
				}
				Logger.debug("VideoADActivity", "width_curr---" + width_curr
						+ "------width_curr-------" + height_curr);
				params.width = width_curr;
				params.height = height_curr;
				params.addRule(RelativeLayout.CENTER_IN_PARENT,
						RelativeLayout.TRUE);
				playerView.setLayoutParams(params);
			} else {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerView
						.getLayoutParams();
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Portrait defaults to a 16:9 band across the full width: a 1080-pixel-wide screen
				// gives 1080*9/16 = 607 after integer division.
				params.height = dm.widthPixels * 9 / 16;
				//fix video ad rect by video real size
				if (videoWidth > 0 && videoHeight > 0 && videoWidth < videoHeight) {
					params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
				}
				params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				Logger.debug("VideoADActivity",
						"width_curr 22---" + params.width
								+ "------width_curr-------" + params.height);
				params.addRule(RelativeLayout.CENTER_IN_PARENT,
						RelativeLayout.TRUE);
				playerView.setLayoutParams(params);
			}
		} catch (Exception e) {

		}
	}
	

	@Override
	public void onPlayStarted(int total) {
		Logger.debug("VideoADActivity",
				"-------------onPlayStarted-------------------");
		// Marks the state as playing before notifying the app, so a listener that reads PlayState
		// during onAdVideoStart already sees PLAYING.
		if (playState != null) {
			playState.isPlaying = true;
			playState.playStatus = PLAYSTATUS.PLAYING;
		}
		if (adListener != null) {
			adListener.onAdVideoStart();
		}
		// The start report is handed to a background executor, keeping controller network work off
		// the main thread.
		mainHandler.post(new Runnable() {
            @Override
            public void run() {
            	ThreadManager.getInstance()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                    	if (adController != null) {
                    		adController.reportStart();
                    	}
                    }
                });
            }});
		
	}

	@Override
	public void onPlayCompleted() {
		Logger.debug("VideoADActivity",
				"-------------onPlayCompleted-------------------");
		if (playState != null) {
			// PLAYED is set before the posted work runs, so reportStats in that runnable
			// classifies the session as type 1.
			playState.playStatus = PLAYSTATUS.PLAYED;
		}
		mainHandler.post(new Runnable() {
            @Override
            public void run() {
            	switchToEndCard();
                if (adListener != null) {
        			adListener.onAdVideoComplete();
        		}
                reportStats();
            }
        });
		
	}

	@Override
	public void onPlayError(String arg0) {
		try { 
			// Wrapped in try because adInfo may be null, and the cache clear is attempted before
			// any state changes.
			AdManager.getInstance(getApplicationContext()).clearCache(campaign, adInfo.getUnitId());
		} catch(Exception e) {
			
		}
		Logger.debug("VideoADActivity",
				"-------------onPlayError-------------------" + arg0);
		if (playState != null) {
			// Marks a playback-time file error. reportStats maps this status to msg2=2.
			playState.playStatus = PLAYSTATUS.PLAYFAILED_FILE_ERROR;
			playState.errorMessage = arg0;
			playState.isPlaying = false;
		}
		mainHandler.post(new Runnable() {
            @Override
            public void run() {
            	switchToEndCard();
            	new Thread(new Runnable() {
					
					@Override
					public void run() {
						if(adController !=null){
		            		adController.reportStart();
		            	}
					}
				}).start();
            	if (adListener != null) {
            		adError = new AdError();
            		adError.setCode(304);
                    // Reads errorMessage inside the posted runnable, so it sees the message stored
                    // just above on this call.
                    adError.setMessage(playState.errorMessage);
            		adListener.onAdError(adError);
            	}
            	if (adInfo != null && campaign != null) {
                	adInfo.setPackageName(campaign.getPackageName());
                }
            	reportStats();
            }
        });
		
	}

	@Override
	public void onPlayProgress(int progress, int total) {
		Logger.debug("VideoADActivity",
				"-------------onPlayProgress-------------------" + progress
						+ ":" + total);
		if (playState != null) {
			playState.playStatus = PLAYSTATUS.PLAYING;
			playState.progress = progress;
		}
		// Fires only while progress is between 80% and 90% of the total. For a total of 30000,
		// that is any progress from 24000 up to but not including 27000, and within that window
		// the status is treated as PLAYED.
		if (progress >= total * 0.8 && progress < total * 0.9) {
			Logger.debug("VideoADActivity",
					"-------------onPlayProgress----:");
			if (playState != null) {
				playState.playStatus = PLAYSTATUS.PLAYED;
			}
			// progressReported keeps the midpoint report to one per activity, even though many
			// progress ticks land inside the window.
			if (adController != null && !progressReported) {
				progressReported = true;
				adController.reportMidpoint();
			}
			// The IDLE check together with the immediate switch to REQUESTING means only the first
			// tick in the window sends the S2S request. Later ticks see a non-IDLE state.
			if (adManager != null && adInfo != null && adInfo.getCampaignId() != null && playState.s2sState == PlayState.S2SState.IDLE) {
				if (adController != null) {
					if (playState != null) {
						playState.s2sState = PlayState.S2SState.REQUESTING;
						adController.requestS2S(adInfo.getUnitId(), adInfo.getCampaignId(), new VideoAdController.S2SCallback() {
							
							@Override
							public void success() {
								if (playState != null) {
									playState.s2sState = PlayState.S2SState.SUCCESS;
								}
								if (adListener != null) {
									Logger.debug("VideoADActivity", "---onADS2SCallback---success");
				        			adListener.onADS2SCallback(true);
								}
							}
							
							@Override
							public void failed(String error) {
								if (playState != null) {
									// On failure the S2S error text replaces errorMessage in
									// PlayState, so it is what the listener later receives through
									// onAdClose.
									playState.s2sState = PlayState.S2SState.FAILED;
									playState.errorMessage = error;
								}
								if (adListener != null) {
									Logger.debug("VideoADActivity", "---onADS2SCallback---failed---" + error);
				        			adListener.onADS2SCallback(false);
								}
							}
						});
					}
				}
			}
		}
	}

	@Override
	public void OnBufferingStart(String arg0) {
		Logger.debug("VideoADActivity",
				"-------------OnBufferingStart-------------------" + arg0);
	}

	@Override
	public void OnBufferingEnd() {
		Logger.debug("VideoADActivity",
				"-------------OnBufferingEnd-------------------");
	}

	@Override
	public void onPlaySetDataSourceError(String arg0) {
		try { 
			AdManager.getInstance(getApplicationContext()).clearCache(campaign, adInfo.getUnitId());
		} catch(Exception e) {
			
		}
		if (playState != null) {
			playState.isPlaying = false;
			playState.errorMessage = arg0;
			// reportStats maps this status to msg2=1.
			playState.playStatus = PLAYSTATUS.PLAYFAILED_FILE_NOT_EXSITS;
		}
		mainHandler.post(new Runnable() {
            @Override
            public void run() {
            	if (adListener != null) {
            		adError = new AdError();
            		adError.setCode(304);
                    adError.setMessage(playState.errorMessage);
            		adListener.onAdError(adError);
            	}
            }
        });
		if (adInfo != null && campaign != null) {
        	adInfo.setPackageName(campaign.getPackageName());
        }
		switchToEndCard();
		reportStats();
	}

	@Override
	public void onPalyRestart(int progress, int total) {
		Logger.debug("VideoADActivity",
				"-------------onPalyRestart-------------------" + progress
						+ ":" + total);
	}

	@Override
	public void onPalyPause(int progress) {
		// Pause is reported to the app only while the ad is still meant to be playing.
		if (adListener != null && shouldPlay) {
			Logger.debug("VideoADActivity",
					"-------------onPalyPause-------------------");
			adListener.onVideoPause();
		}
	}

	@Override
	public void onPalyResume(int progress) {
		Logger.debug("VideoADActivity",
				"-------------onPalyResume-------------------");
		if (adListener != null) {
			adListener.onVideoResume();
		}
	}

	@Override
	public void onSoundStat(boolean isMute) {
		Logger.debug("VideoADActivity",
				"-------------onSoundStat-------------------" + isMute);
	}

	@Override
	public void onPlayClose() {
	    Logger.debug("VideoADActivity", "-------------onPlayClose-------------------");
	    // Sets isClosedByUser before reportStats runs, so this path always reports type 3,
	    // whatever the playback status is.
	    mainHandler.post(new Runnable() {
            @Override
            public void run() {
            	if (playState != null) {
                	playState.isClosedByUser = true;
                	playState.errorMessage = "closed by user";
                }
                if (playerView != null) {
                	playerView.release();
                    playerView.setVisibility(View.GONE);
                }
                if (endCardView != null) {
                	endCardView.setVisibility(View.GONE);
                }
                if (adListener != null) {
                    adListener.onAdClose(playState);
                }
                shouldPlay = false;
                finish();
                reportStats();
            }
        });
	}

	@Override
	public void onAdClicked() {
		long current = System.currentTimeMillis();
		// Debounces clicks: a click at 1000 ms followed by one at 1300 ms is ignored because 300 <
		// 500. An ignored click does not move lastClickTime forward.
		if ((current - lastClickTime) < 500) {
			return;
		}
		Logger.debug("VideoADActivity",
				"-------------onAdClicked-------------------");
		lastClickTime = current;
		if (playState != null) {
			playState.clicked = true;
			playState.clickTime = lastClickTime;
		}
		if (adController != null) {
			adController.reportClick();
		}
		if (adListener != null) {
			adListener.onAdClicked();
		}
	}

	@Override
	public void closeADView() {
		Logger.debug("VideoADActivity",
				"-------------closeADView-------------------");
		mainHandler.post(new Runnable() {
            @Override
            public void run() {
            	if (playerView != null) {
                    playerView.release();
                    playerView.setVisibility(View.GONE);
                }
                if (endCardView != null) {
                	endCardView.setVisibility(View.GONE);
                }
                if (adListener != null) {
                    adListener.onAdClose(playState);
                }
                shouldPlay = false;
                finish();
            }
        });
		
	}

	@Override
	public void onInitCallBack(boolean status) {
		// The player reports whether initialization succeeded. Playback starts only on success,
		// and failure goes through the data-source error path.
		if (status) {
			if (playerView != null) {
				playerView.playVideo();
			}
		} else {
			onPlaySetDataSourceError("MediaPlayer init error");
		}
	}
	
	@Override
	public void onBackPressed() {
		Logger.debug("VideoADActivity",
				"-------------closeADView_back-------------------");
		// Back is honored when the cache is ready, or when no visible player remains (end card
		// showing). During visible uncached playback the press is ignored.
		if ((cacheReady || (playerView == null || (playerView != null && playerView.getVisibility() != View.VISIBLE)))) {
			if (adListener != null) {
	            adListener.onAdClose(playState);
	        }
			// Player-specific cleanup runs only if the player still exists. After switchToEndCard,
			// only the listener close and the finish happen.
			if (playerView != null) {
				playerView.release();
		         playerView.setVisibility(View.GONE);
		         if (adController != null) {
		        	 adController.notifyClose(true);
		         }
		         if (endCardView != null) {
		        	 endCardView.endClickButton();
		         }
			}
	         shouldPlay = false;
	         super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the controller when the activity is destroyed, whichever path closed it.
		if (adController != null) {
			adController.release();
		}
	}
	
	private void reportStats() {
		if (playState != null && adInfo != null) {
			//1004707
			String cid = StringUtils.encode(adInfo.getCampaignId());
			String progress = playState.progress + "";
			StringBuffer sb = new StringBuffer();
			// Type codes come from PlayState: 3 for a user close, 1 for PLAYED, otherwise 2 with
			// msg2 naming the failure (1 missing file, 2 file error, 3 anything else).
			String type = "0";
			if (playState.isClosedByUser) {
				type = "3";
			} else if (playState.playStatus == PLAYSTATUS.PLAYED) {
				type = "1";
			} else {
				type = "2";
				String msg2 = "0";
				if (playState.playStatus == PLAYSTATUS.PLAYFAILED_FILE_NOT_EXSITS) {
					msg2 = "1";
				} else if (playState.playStatus == PLAYSTATUS.PLAYFAILED_FILE_ERROR) {
					msg2 = "2";
				} else {
					msg2 = "3";
				}
				sb.append("&msg2=" + msg2);
			}
			// For a failure the result begins with msg2. For example, a file error at progress 12
			// gives "&msg2=2&type=2&msg1=<cid>&msg3=12". A completed play gives
			// "type=1&msg1=<cid>&msg3=<progress>".
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append("type=" + type + "&msg1=" + cid + "&msg3=" + progress);
			Logger.debug("VideoADActivity", "even：1004707" + sb.toString());
		    StatsReporter.report(1004707, sb.toString());
		}
	}
}
