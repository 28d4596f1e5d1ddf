/*
 * Shows a video ad in a dialog-sized activity: it plays the ad in a PlayerView, lays a
 * VideoAdDialogView over it, and receives the player's events as its PlayerCallback. setupDialog
 * runs from onCreate and again on every configuration change. It reads the AdInfo and AdOffer held
 * by the shared AdManager, sizes the window and the player box, builds a new player and
 * controller, and starts loading; onInitCallBack then starts playback. Player callbacks update the
 * shared PlayState, forward events to the app's VideoAdListener and send tracking through
 * VideoAdController. On completion or failure, releasePlayer swaps the player for the big picture,
 * and reportResult turns the PlayState into a stats event.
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
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bralavo.core.api.AdError;
import com.bralavo.video.manager.AdInfo;
import com.bralavo.video.manager.AdManager;
import com.bralavo.video.api.VideoAdListener;
import com.bralavo.video.api.VideoAdResult;
import com.bralavo.video.api.VideoConfig;
import com.bralavo.video.controller.VideoAdController;
import com.bralavo.video.controller.playback.PlayState;
import com.bralavo.video.controller.playback.PlayerCallback;
import com.bralavo.video.ui.view.PlayerView;
import com.bralavo.video.ui.view.VideoAdDialogView;
import com.mpcore.common.base.AppContext;
import com.mpcore.common.entity.AdOffer;
import com.mpcore.common.cache.AdCacheManager;
import com.mpcore.common.cache.AdResource;
import com.mpcore.common.utils.Logger;
import com.mpcore.common.utils.ResourceUtils;
import com.mpcore.common.utils.StringUtils;
import com.mpcore.common.utils.stats.StatsReporter;
import com.mpcore.common.utils.thread.ThreadManager;

/**
 * 视频广告弹窗播放页。
 */
public class VideoADDialogActivity extends Activity implements PlayerCallback {
    // 播放器，广告View
    private PlayerView playerView;

    /**
     * Overlay built on the inflated layout; later code only hides its close button or makes it
     * show the big picture.
     */
    VideoAdDialogView dialogView;
    /**
     * Box that holds the player, sized baseWidth by baseHeight and centred in its parent.
     */
    RelativeLayout rootLayout;

    // 广告控制
    VideoAdController adPresenter;

    // 广告
    AdOffer offer;

    // 回调
    VideoAdListener adListener;

    // play state
    PlayState playState;

    /**
     * True only when a cached AdResource exists and reports isValid(). When false, the dialog
     * close button is hidden, and back and outside taps are ignored until playStatus is PLAYED.
     */
    boolean allowEarlyClose;

    AdError adError;
    /**
     * Keeps reportMidpoint to one call per activity instance; setupDialog does not reset it, so a
     * rotation does not send it again.
     */
    boolean midpointSent = false;

    // 基础宽度，高度，像素值。
    int baseWidth = 1200;
    /**
     * Defaults only; setupDialog replaces both with a share of the screen width and a height at
     * the 1200:627 ratio.
     */
    int baseHeight = 627;

    // 使用handeler转ui线程执行
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        // Adds nothing to the default handling; callbacks use post on this handler so their UI
        // work runs on the main looper whatever thread calls them.
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Starts as the offer's parsed "WxH" size; adjustPlayerSize then overwrites it with the fitted
     * pixel size.
     */
    int videoWidth = 0;
    int videoHeight = 0;
    int buttonColor = 0;
    AdInfo adInfo;
    String placementId;
    AdResource adResource;
    AdManager adManager;
    /**
     * Set to false once the ad is closing, which stops onPause and onPalyPause from pausing the
     * player or notifying the listener.
     */
    boolean isActive = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setupDialog calls setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉窗口标题

        Display currentDisplay = getWindowManager().getDefaultDisplay();
        int dw = currentDisplay.getWidth();
        int dh = currentDisplay.getHeight();

        // Display narrower than tall gives portrait, otherwise sensor landscape; setupDialog uses
        // this only when the config orientation is neither 1 nor 2.
        setupDialog(dw < dh ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setFinishOnTouchOutside(true);
    }

    /** 点击空白处关闭 */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the initial press decides an outside tap; moves and releases go to the default
        // handling.
        if (event.getAction() != MotionEvent.ACTION_DOWN)
            return super.onTouchEvent(event);

        int x = (int) event.getX();
        int y = (int) event.getY();
        // Slop is in pixels. With a slop of 16 and a decor 800 wide, x = -10 still counts as
        // inside and x = -17 counts as outside.
        int slop = ViewConfiguration.get(this).getScaledWindowTouchSlop();
        View windwow = getWindow().getDecorView();
        // Only a down event outside the decor view, widened by the window touch slop, counts as
        // outside. Such a tap closes the ad the same way as back, and also once the player is gone.
        if (x < -slop || y < -slop || x > (windwow.getWidth() + slop) || y > (windwow.getHeight() + slop)) {
            if (!allowEarlyClose && playerView != null && (playState == null || playState.playStatus != VideoAdResult.PLAYSTATUS.PLAYED))
                return true;
            // onPlayClose only posts its work, so finish() below runs first; the posted runnable
            // then still notifies the listener and sends the report.
            onPlayClose();
            if (adPresenter != null)
                adPresenter.release();
            finish();
            return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Builds the whole dialog and can run more than once, so it releases the previous player and
     * controller before creating new ones.
     */
    private void setupDialog(int orientation) {
        // 获取位置等参数信息
        adManager = AdManager.getInstance(getApplicationContext());
        adInfo = adManager.getAdInfo();

        // On first creation playState, adListener and the views are still unset, so this error
        // call only tries the failure report, and the method returns before any layout is
        // inflated.
        if (adInfo == null) {
            // 没有初始化广告数据
            onPlaySetDataSourceError("MediaPlayer init error by AD info is null");
            return;
        }

        VideoConfig config = adInfo.getVideoConfig();

        try {
            // Code 2 requests sensor landscape. Code 1 requests portrait and forces the window
            // width to 1200 px. Any other code uses the orientation passed in. A null config
            // throws here, the catch swallows it, and no orientation is requested.
            if(config.getmOrientation() == 2){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }else if(config.getmOrientation() == 1){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                Window window = getWindow();
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.width = 1200;
                window.setAttributes(wl);
            }else{
                setRequestedOrientation(orientation);
            }
        }catch (Exception e){
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        // The layout is looked up by name at runtime, so the resource must exist under that name
        // in the host app.
        View view = inflater.inflate(ResourceUtils.getResId(this, "bralavo_video_dialog", "layout"), null);
        setContentView(view);

        DisplayMetrics dm = new DisplayMetrics();//显示密度信息
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        Logger.d("VideoADDialogActivity", "widthPixels: " + widthPixels + "  heightPixels: " + heightPixels + " dpi:" + (float) dm.densityDpi + " density:" + dm.density);

        // 横屏缩放比例
        int scale = 60;
        // 竖屏缩放比例
        int scaleP = 85;

        // The box takes 60% of the width in landscape and 85% when width ≤ height. At 1920x1080:
        // 1920*60/100 = 1152 and 1152*627/1200 = 601. At 1080x1920: 918 and 479. Integer division
        // truncates.
        if (widthPixels <= heightPixels) {
            scale = scaleP;
        }
        // 设置宽度，像素值
        baseWidth = widthPixels * scale / 100;

        // 按1200:627算出高度
        baseHeight = baseWidth * 627 / 1200;
        Logger.d("VideoADDialogActivity", "widthPixels2: " + baseWidth + "  heightPixels2: " + baseHeight);

        // 设置Dialog声明的布局参数
        Display currentDisplay = getWindowManager().getDefaultDisplay();// 获取显示器 达到控制尺寸的目的
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window uses the same percentage of the display width, so the window and the player
        // box match in width.
        params.width = currentDisplay.getWidth() * scale / 100;
        getWindow().setAttributes(params);

        // 创建播放器布局
        rootLayout = (RelativeLayout) findViewById(ResourceUtils.getResId(this, "bralavo_video_layout", "id"));
        // An empty listener makes the layout clickable, so taps inside the box are consumed and
        // never reach the activity's onTouchEvent.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        // 创建预缓冲的播放器
        if (playerView != null)
            playerView.release();
        // A new player is made on each setup; the old one was released above.
        playerView = new PlayerView(this);
        rootLayout.addView(playerView);

        // 设置播放器尺寸等
        RelativeLayout.LayoutParams vfpParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
        vfpParams.width = baseWidth;
        vfpParams.height = baseHeight;
        vfpParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.setLayoutParams(vfpParams);

        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        offer = AdManager.getInstance(getApplicationContext()).getAdOffer();
        playState = new PlayState();
        // The size is "WxH" with either case of x, e.g. "1280X720" gives 1280 and 720. A
        // non-numeric part or a split that does not give exactly two parts leaves the previous
        // values (0 at first).
        String sizeSrc = offer.getVideoSize();
        if (sizeSrc != null) {
            try {
                String[] arrSize = sizeSrc.toLowerCase().split("x");
                if (arrSize.length == 2) {
                    videoWidth = Integer.parseInt(arrSize[0]);
                    videoHeight = Integer.parseInt(arrSize[1]);
                    Logger.d("VideoADDialogActivity", "init-xSize---" + videoWidth + "------ySize-------" + videoHeight);
                }

            } catch (Exception e) {
            }
        }

        // Fits the player to the box and hands the fitted "WxH" string to initVFPData.
        String presize = adjustPlayerSize();

        placementId = adInfo.getPlacementId();
        adListener = adInfo.getAdListener();

        if (playerView == null) {
            onPlaySetDataSourceError("MediaPlayer init error by AD info is null");
        } else {
            // 播放器准备
            if (adResource == null) {
                // 根据placementId获取缓存的广告资源
                adResource = AdCacheManager.getInstance(AppContext.getInstance().getContext()).getResource(
                        placementId, 94);
            }
            if (adResource != null) {
                allowEarlyClose = adResource.isValid();
            } else {
                allowEarlyClose = false;
            }

            boolean isSilent = false;

            if (config != null) {
                try {
                    // Code 1 now requests sensor portrait, which replaces the plain portrait
                    // requested earlier; the last request is the one that applies.
                    if(config.getmOrientation() == 2){
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                    if(config.getmOrientation() == 1){
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    }
                }catch (Exception e){

                }

                isSilent = adInfo.getVideoConfig().isSilent();
                buttonColor = adInfo.getVideoConfig().getButtonBgColor();

            }
            if (adPresenter != null)
                adPresenter.release();
            // The old controller is released first so only one controller instance is live.
            adPresenter = new VideoAdController(placementId, this, offer);
            adPresenter.setListener(new VideoAdController.CallBack() {
                @Override
                public void onAdvNoVcb(String advId) {

                }

                @Override
                public void onNoVcb(String noVcbUrl) {

                }

                @Override
                public void onAdvVcb(int code, String advId) {
                }
            });
            // Only prepares the player; playback starts when onInitCallBack reports success.
            playerView.initVFPData(offer, presize, false, isSilent, this);
        }

        dialogView = new VideoAdDialogView(this);
        dialogView.initView(view);
        Logger.d("VideoADDialogActivity", "initView");
        VideoConfig videoConfig = null;
        String placementId = "";
        if (adInfo != null) {
            videoConfig = adInfo.getVideoConfig();
            placementId = adInfo.getPlacementId();
        }
        Logger.d("VideoADDialogActivity", "initData.....");
        // The overlay gets the same base box size as the player layout.
        dialogView.initData(offer, placementId, videoConfig, baseWidth, baseHeight, this);

        if (!allowEarlyClose)
            dialogView.setGoneClose();

        // The player's own close button is always hidden, so closing goes through the dialog view,
        // the back key or an outside tap.
        playerView.setGoneCloseButton();
    }

    /**
     * After this, playerView is null, so onPause and onResume do nothing, and onTouchEvent no
     * longer blocks closing because of the player. The big picture then takes the player's place.
     */
    private void releasePlayer(){
        if (playerView != null) {
            playerView.setVisibility(View.GONE);
            playerView.release();
        }
        if (rootLayout != null) {
            rootLayout.setOnClickListener(null);
        }
        if (playerView != null) {
            rootLayout.removeView(playerView);
        }
        playerView = null;

        if(dialogView != null) dialogView.showBigPic();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        /** 横竖屏切换 移除播放器 并设置默认点击事件 */
        int orientation = newConfig.orientation;
        Logger.d("VideoADDialogActivity", "-------------onConfigurationChanged-------------------" + orientation);
        // A rotation rebuilds the whole dialog for the new orientation.
        setupDialog(orientation == Configuration.ORIENTATION_PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        adjustPlayerSize();

        // If the player is already gone, releasePlayer makes the newly built dialog view show the
        // big picture.
        if (playerView == null) {
            releasePlayer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Skipped once the ad is closing, so a pause caused by finish() is not sent to the player.
        if (playerView != null && isActive) {
            Logger.d("VideoADDialogActivity", "-------------onPause-------------------");
            playerView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        /** 切换前后台 重新播放视频 */
        if (playerView == null || playerView.getVisibility() != View.VISIBLE
                || playerView.getCurPosition() <= 0
                || playerView.isComplete()) {
            return;
        }
        // Only a visible player that has progressed past 0 and has not completed is resumed; a
        // video that has not started yet is left to onInitCallBack.
        playerView.onResume();
    }

    /** 设置播放器宽高 */
    private String adjustPlayerSize() {

        // Fits the video into the base box and keeps its aspect ratio. With a box of 1152x601
        // (ratio 1.917), a 1280x720 video (1.778) is narrower, so the height stays 601 and the
        // width becomes 1280*601/720 = 1068. A 1920x800 video (2.4) keeps width 1152 and gets
        // height 800*1152/1920 = 480.
        Logger.d("VideoADDialogActivity", "xSize---" + videoWidth + "------ySize-------" + videoHeight);

        // Before any player exists, returns the unfitted size.
        if (playerView == null) {
            return videoWidth + "x" + videoHeight;
        }
        try {

            RelativeLayout.LayoutParams vfpParams = (RelativeLayout.LayoutParams) playerView.getLayoutParams();

            // 当前布局尺寸

            int width_rootLayoutcurr = baseWidth;
            int height_rootLayout_curr = baseHeight;

            double rootLayoutcurrpixel = (double) baseWidth / baseHeight;

            Logger.d("VideoADDialogActivity", "width__rootLayoutcurr---" + width_rootLayoutcurr + "------height_rootLayout_curr-------" + height_rootLayout_curr);
            int width_curr = width_rootLayoutcurr;
            int height_curr = height_rootLayout_curr;
            // An unknown or zero video size fills the whole box.
            if (videoWidth > 0 && videoHeight > 0) {

                double vpixel = (double) videoWidth / videoHeight;

                if (vpixel < rootLayoutcurrpixel) {
                    //放横边
                    height_curr = baseHeight;
                    width_curr = videoWidth * baseHeight / videoHeight;
                } else if (vpixel == rootLayoutcurrpixel) {
                    //全屏显示
                    height_curr = baseHeight;
                    width_curr = baseWidth;

                } else {
                    //放竖边
                    height_curr = videoHeight * baseWidth / videoWidth;
                    width_curr = baseWidth;
                }
            }

            Logger.d("VideoADDialogActivity", "width_curr---" + width_curr + "------height_curr-------" + height_curr);
            // Storing the fitted size means a second call fits the previous result, not the offer
            // size; setupDialog re-parses the offer size before its own call.
            videoWidth = width_curr;
            vfpParams.width = width_curr;
            videoHeight = height_curr;
            vfpParams.height = height_curr;
            vfpParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            playerView.setLayoutParams(vfpParams);

            return width_curr + "x" + height_curr;

        } catch (Exception e) {
            // On failure, returns whatever size is stored at that point.
            return videoWidth + "x" + videoHeight;
        }
    }

    @Override
    public void onPlayStarted(int duration) {
        Logger.d("VideoADDialogActivity", "-------------onPlayStarted-------------------");
        if (playState != null) {
            playState.isPlaying = true;
            playState.playStatus = VideoAdResult.PLAYSTATUS.PLAYING;
        }

        if (adListener != null)
            adListener.onAdVideoStart();

        // 开始播放后上报一下
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ThreadManager.getInstance().execute(new Runnable() {

                    @Override
                    public void run() {
                        if(adPresenter != null)
                            adPresenter.reportStart();
                    }
                });

            }
        });
    }

    @Override
    public void onPlayCompleted() {
        Logger.d("VideoADDialogActivity", "-------------onPlayCompleted-------------------");
        if (playState != null) {
            playState.playStatus = VideoAdResult.PLAYSTATUS.PLAYED;
        }

        // playStatus is already PLAYED, so reportResult sends type 1.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                releasePlayer();
                if (adListener != null)
                    adListener.onAdVideoComplete();
                reportResult();
            }
        });
    }

    @Override
    public void onPlayError(final String msg) {
        try {
            // 上报数据
            AdManager.getInstance(getApplicationContext()).reportFailure(offer, adInfo.getPlacementId());
        } catch (Exception e) {
        }
        Logger.d("VideoADDialogActivity", "-------------onPlayError-------------------" + msg);

        if (playState != null) {
            playState.playStatus = VideoAdResult.PLAYSTATUS.PLAYFAILED_FILE_ERROR;
            playState.errorMessage = msg;
            playState.isPlaying = false;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                releasePlayer();

                // 播放失败上报
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if(adPresenter != null) {
                            adPresenter.reportStart();
                        }
                    }
                }).start();

                if (adListener != null) {
                    adError = new AdError();
                    // Both error paths use the same code 304 with the player's message.
                    adError.setCode(304);
                    adError.setMessage(playState.errorMessage);
                    adListener.onAdError(adError);
                }

                // 这里做失败了一次,这个时候要不要重新请求广告
                if (null == adInfo || null == offer) {
                    // 没有初始化广告数据
                } else {
                    // Marks the offer as failed by its package name in AdInfo.
                    adInfo.markFailed(offer.getPackageName());
                }

                // playStatus is PLAYFAILED_FILE_ERROR here, so reportResult sends type 2 with
                // msg2=2.
                reportResult();

            }
        });
    }

    @Override
    public void onPlayProgress(int curr, int duration) {
        Logger.d("VideoADDialogActivity", "-------------onPlayProgress-------------------" + curr + ":" + duration);

        if (playState != null) {
            playState.playStatus = VideoAdResult.PLAYSTATUS.PLAYING;
            playState.progress = curr;
        }

        // Acts only in the 80%–90% window. With duration 30000, only curr from 24000 up to 26999
        // passes. Inside that window the state becomes PLAYED, so back and outside taps can close
        // the ad from 80% on.
        if (curr < 0.8 * duration || curr >= 0.9 * duration) { // 判断进度小于百分之八十或大于百分之九十则不上报
            return;
        }

        Logger.d("VideoADDialogActivity", "-------------onPlayProgress----:");

        if (playState != null) {
            playState.playStatus = VideoAdResult.PLAYSTATUS.PLAYED;
        }

        // 只上报一次，告诉服务器视频已经播放
        if (adPresenter != null && !midpointSent) {
            midpointSent = true;

            // 当视频播放至80%，则上报1次服务器，统计作为经过中间点
            adPresenter.reportMidpoint();
        }

        // 看服务器是否需要s2s
        if (adManager == null || adInfo == null || adInfo.getS2SParam() == null || playState.s2sState != PlayState.S2SState.NOT_STARTED || adPresenter == null) {
            return;
        }


        // S2S is requested at most once: s2sState leaves NOT_STARTED before the call, so later
        // progress ticks return at the check above.
        if (playState != null) {
            playState.s2sState = PlayState.S2SState.REQUESTING;
            // 发送s2s
            adPresenter.requestS2S(adInfo.getPlacementId(), adInfo.getS2SParam(), new VideoAdController.S2SCallback() {

                @Override
                public void success() {
                    // The controller calls back with the result, which is recorded in PlayState
                    // and passed to the listener as true or false.
                    if (playState != null)
                        playState.s2sState = PlayState.S2SState.SUCCESS;

                    if (adListener != null) {
                        Logger.d("VideoADDialogActivity", "---onADS2SCallback---success");
                        adListener.onADS2SCallback(true);
                    }
                }

                @Override
                public void failed(String msg) {
                    if (playState != null) {
                        playState.s2sState = PlayState.S2SState.FAILED;
                        playState.errorMessage = msg;
                    }

                    if (adListener != null) {
                        Logger.d("VideoADDialogActivity", "---onADS2SCallback---failed---" + msg);
                        adListener.onADS2SCallback(false);
                    }
                }
            });
        }
    }

    @Override
    public void OnBufferingStart(final String msg) {
        Logger.d("VideoADDialogActivity", "-------------OnBufferingStart-------------------" + msg);
    }

    @Override
    public void OnBufferingEnd() {
        Logger.d("VideoADDialogActivity", "-------------OnBufferingEnd-------------------");
    }

    @Override
    public void onPlaySetDataSourceError(final String msg) {
        try {
            // 上报数据
            AdManager.getInstance(getApplicationContext()).reportFailure(offer, adInfo.getPlacementId());
        } catch (Exception e) {
        }

        if (playState != null) {
            playState.isPlaying = false;
            playState.errorMessage = msg;
            playState.playStatus = VideoAdResult.PLAYSTATUS.PLAYFAILED_FILE_NOT_EXSITS;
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


        // 这里做失败了一次,这个时候要不要重新请求广告
        if (adInfo == null || offer == null) {
            // 没有初始化广告数据
        } else {
            adInfo.markFailed(offer.getPackageName());
        }

        releasePlayer();
        reportResult();

    }

    @Override
    public void onPalyRestart(final int curr, final int duration) {
        Logger.d("VideoADDialogActivity", "-------------onPalyRestart-------------------" + curr + ":" + duration);


    }

    @Override
    public void onPalyPause(final int curr) {
        // Suppressed once closing, so the pause that comes from finishing is not reported as a
        // user pause.
        if (adListener != null && isActive) {
            Logger.d("VideoADDialogActivity", "-------------onPalyPause-------------------");
            adListener.onVideoPause();
        }
    }

    @Override
    public void onPalyResume(final int curr) {
        Logger.d("VideoADDialogActivity", "-------------onPalyResume-------------------");
        if (adListener != null)
            adListener.onVideoResume();
    }

    @Override
    public void onSoundStat(boolean isOn) {
        Logger.d("VideoADDialogActivity", "-------------onSoundStat-------------------" + isOn);
    }

    /**
     * Time of the last accepted click, used for the 500 ms debounce.
     */
    long lastClickTime = 0;

    @Override
    public void onPlayClose() {

        Logger.d("VideoADDialogActivity", "-------------onPlayClose-------------------");

        // 用户点击关闭按钮时发生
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

                if (adListener != null)
                    adListener.onAdClose(playState);

                isActive = false;
                finish();
                reportResult();
            }
        });
    }

    @Override
    public void onAdClicked() {
        long now = System.currentTimeMillis();
        // With clicks at 1000, 1400 and 1600 ms, the second is dropped. lastClickTime only moves
        // on accepted clicks, so the third, 600 ms after the first, is accepted.
        if (now - lastClickTime < 500) {
            // 防止点击过频繁
            return;
        }

        Logger.d("VideoADDialogActivity", "-------------onAdClicked-------------------");
        lastClickTime = now;

        if (playState != null) {
            playState.clicked = true;
            playState.clickTime = lastClickTime;
        }

        if (adPresenter != null)
            adPresenter.reportClick();
        if (adListener != null) {
            adListener.onAdClicked();
        }
    }

    @Override
    public void closeADView() {
        Logger.d("VideoADDialogActivity", "-------------closeADView-------------------");

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (playerView != null) {
                    playerView.release();
                    playerView.setVisibility(View.GONE);
                }

                /** 表明播放器结束了，没有完整播放 */
                if (adListener != null)
                    adListener.onAdClose(playState);

                isActive = false;
                finish();
            }
        });
    }

    @Override
    public void onInitCallBack(boolean isSuccess) {
        // Success starts playback; failure goes down the missing-file error path, which swaps in
        // the big picture.
        if (isSuccess) {
            // 初始化成功
            if (playerView != null) {
                playerView.playVideo();
            }
        } else {
            onPlaySetDataSourceError("MediaPlayer init error");
        }
    }

    @Override
    public void onBackPressed() {
        Logger.d("VideoADDialogActivity", "-------------closeADView_back-------------------");
        // Back is ignored until the video reaches PLAYED, unless allowEarlyClose is true.
        if (!allowEarlyClose) {
            if (playState == null || playState.playStatus != VideoAdResult.PLAYSTATUS.PLAYED) {
                return;
            }
        }

        onPlayClose();
        if (adPresenter != null) {
            adPresenter.release();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the controller even if a close path has already released it.
        if (adPresenter != null) {
            adPresenter.release();
        }
    }

    // 上报数据
    private void reportResult() {
        // Builds "type=..&msg1=..&msg3=..". A user close at 12000 ms progress gives
        // "type=3&msg1=<encoded s2s>&msg3=12000". A missing file gives
        // "&msg2=1&type=2&msg1=...&msg3=...", with a leading '&'.
        if (playState == null || adInfo == null) {
            return;
        }
        String s2sParam = StringUtils.encode(adInfo.getS2SParam());
        // Last progress value from onPlayProgress, or 0 if no progress was ever reported.
        String progress = playState.progress + "";
        StringBuffer sb = new StringBuffer();
        String type = "2";
        // 播放正常为1，失败为2，用户关闭为3
        if (playState.isClosedByUser) {
            type = "3";
        } else if (playState.playStatus == VideoAdResult.PLAYSTATUS.PLAYED) {
            type = "1";
        } else {
            String msg2 = "3";
            if (playState.playStatus == VideoAdResult.PLAYSTATUS.PLAYFAILED_FILE_NOT_EXSITS) {
                msg2 = "1";
            } else if (playState.playStatus == VideoAdResult.PLAYSTATUS.PLAYFAILED_FILE_ERROR) {
                msg2 = "2";
            }
            sb.append("&msg2=" + msg2);
        }

        if (sb.length() > 0) {
            sb.append("&");
        }
        sb.append("type=" + type + "&msg1=" + s2sParam + "&msg3=" + progress);
        Logger.d("VideoADDialogActivity", "even：1004707" + sb.toString());
        StatsReporter.report(1004707, sb.toString());
    }

}
