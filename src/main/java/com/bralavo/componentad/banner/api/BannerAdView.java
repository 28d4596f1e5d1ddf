/*
 * Shows one banner ad inside a RelativeLayout that builds its own child views. load() asks an
 * AdLoader for ads, and the shared adCallbackListener keeps the first result in mAd. The views are
 * built and filled only when the view is both initialised and attached to a window. initView()
 * creates the children from SDK resources, and refreshAdData() fills them from mAd and a
 * BannerConfig with defaults, then hands the view to an AdViewManager for clicks. Detaching calls
 * destroy(), which drops the views and the ad, so a reattached banner stays hidden until another
 * load succeeds.
 */
package com.bralavo.componentad.banner.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralavo.componentad.common.ad.AdLoader;
import com.bralavo.componentad.common.ad.AdViewManager;
import com.bralavo.core.api.Ad;
import com.bralavo.core.api.AdError;
import com.bralavo.core.api.AdListener;
import com.bralavo.imageloader.core.ImageLoadListener;
import com.bralavo.imageloader.core.ImageLoader;
import com.bralavo.imageloader.ui.AppRatingView;
import com.bralavo.imageloader.ui.LoadingView;
import com.bralavo.imageloader.ui.RecycleImageView;
import com.mpcore.common.base.CommonConstants;
import com.mpcore.common.base.NetworkManager;
import com.mpcore.common.base.SdkState;
import com.mpcore.common.utils.Logger;
import com.mpcore.common.utils.ResourceUtils;

import java.util.List;

public class BannerAdView extends RelativeLayout{
	private Context mContext;
	
	private String mPlacementId;
	/**
	 * Passed to the loader only when greater than zero, so the default 0 leaves the category
	 * unset.
	 */
	private int mAdCategory;
	/**
	 * Holds colours and the background as resource ids, not colour values. refreshAdData fills any
	 * field left at 0 and creates a whole default config when this is null.
	 */
	private BannerConfig mConfig;
	
	private BannerAdListener mAdListener;
	/**
	 * First ad of the last successful load. destroy sets it to null, and refreshAdData hides the
	 * banner while it is null.
	 */
	private Ad mAd;
	
	/**
	 * Created on the first refresh that has an ad, reused by later refreshes and released in
	 * destroy.
	 */
	private AdViewManager mAdViewManager;
	private RecycleImageView mAdChoice;
	private RecycleImageView mCloseView;
	private RecycleImageView mAdIcon;
	private TextView mDownloadBtn;
	private TextView mAdTitle;
	private TextView mAdDescView;
	private AppRatingView mRatingView;
	private LoadingView mLoadingView;
	private RelativeLayout mLoadingLayout;
	
    /**
     * True once initView has built the children. destroy clears it so the next attach rebuilds
     * them after removeAllViews.
     */
    private boolean isInit = false;
    /**
     * True between attach and detach. refreshAdData renders only then, and the click overlay is
     * shown only then.
     */
    private boolean isShowed = false;
    /**
     * Stops overlapping requests. It is set before the loader starts and cleared in both
     * onLoadError and onAdLoaded.
     */
    private boolean isLoadingData = false;

	public BannerAdView(Context context, String placementId) {
		super(context);
		this.mContext = context;
		this.mPlacementId = placementId;
	}
	
	public String getPlacementId(){
		return mPlacementId;
	}
	
	public void setPlacementId(String placementId){
		
	}
	
	public void setAdCategory(int adCategory){
		mAdCategory = adCategory;
	}
	
	public BannerConfig getConfig(){
		return mConfig;
	}
	
	public void setConfig(BannerConfig bannerConfig){
		mConfig = bannerConfig;
	}
	
	public void setAdListener(BannerAdListener bannerListener){
		mAdListener = bannerListener;
	}
	
	/**
	 * Checks run in order: SDK state and context, then network, then the in-flight flag. A
	 * repeated call while a request runs returns with no callback at all.
	 */
	public void load(){
		if(SdkState.isInitialized() && mContext != null){
			
			if(!NetworkManager.getInstance(mContext).isNetworkAvailable()){
				if(mAdListener != null){
					// network unavailable
					mAdListener.onLoadError(5);
				}
				return;
			}
			if(isLoadingData){
				return;
			}
			isLoadingData = true;
			AdLoader adLoader = new AdLoader(mContext, mPlacementId);
			adLoader.setAdListener(adCallbackListener);
			adLoader.setRequestType(2);
			if(mAdCategory > 0){
				adLoader.setCategory(mAdCategory);
			}
			adLoader.start();
			
		}else{
			if(mAdListener != null){
				// SDK not initialized or no context
				mAdListener.onLoadError(3);
			}
		}
	}
	
	/**
	 * Also called from onDetachedFromWindow. Clearing mAd and isInit means a later attach rebuilds
	 * the views but keeps the banner hidden until a new ad arrives.
	 */
	public void destroy(){
		this.removeAllViews();
		if(mAdViewManager != null){
			mAdViewManager.release();
		}
		mAd = null;
		isInit = false;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Set before refreshing because refreshAdData returns early unless isShowed is true. An ad
		// that loaded before attachment gets drawn here.
		isShowed = true;
		if(!isInit){
			// Exceptions while building or filling are swallowed, so a missing resource leaves a
			// partial or empty banner instead of crashing the host layout.
			try{
				initView();
			}catch(Exception e){
				// ignored
			}
		}
		try{
			refreshAdData();
		}catch(Exception e){
			// ignored
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		destroy();
		isShowed = false;
	}
	
	private void initView(){
		// Set before building, so if building throws partway the partial views are kept and no
		// retry happens until destroy clears the flag.
		isInit = true;
		// Children are added in drawing order. RelativeLayout draws later children on top, so the
		// loading layer added last covers the icon, text and button.
		mAdChoice = new RecycleImageView(mContext);
		mAdChoice.setImageResource(ResourceUtils.getIdentifier(mContext, "bralavo_ad_icon_ad", "drawable"));
		RelativeLayout.LayoutParams adChoiceParams = new RelativeLayout.LayoutParams(
				mContext.getResources().getDimensionPixelSize(ResourceUtils.getIdentifier(mContext, "bralavo_banner_adchoice_size", "dimen")),
				mContext.getResources().getDimensionPixelSize(ResourceUtils.getIdentifier(mContext, "bralavo_banner_adchoice_size", "dimen")));
		adChoiceParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		adChoiceParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		this.addView(mAdChoice, adChoiceParams);
		
		mCloseView = new RecycleImageView(mContext);
		mCloseView.setImageResource(ResourceUtils.getIdentifier(mContext, "bralavo_banner_icon_close", "drawable"));
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				mContext.getResources().getDimensionPixelSize(ResourceUtils.getIdentifier(mContext, "bralavo_banner_close_size", "dimen")),
				mContext.getResources().getDimensionPixelSize(ResourceUtils.getIdentifier(mContext, "bralavo_banner_close_size", "dimen")));
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		this.addView(mCloseView, closeParams);
		// A close tap only notifies the listener; the banner does not hide or destroy itself.
		mCloseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mAdListener != null){
					mAdListener.onAdClose();
				}
			}
		});
		
		mAdIcon = new RecycleImageView(mContext);
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
				mContext.getResources().getDimensionPixelSize(ResourceUtils.getIdentifier(mContext, "bralavo_banner_icon_width_height", "dimen")),
				mContext.getResources().getDimensionPixelSize(ResourceUtils.getIdentifier(mContext, "bralavo_banner_icon_width_height", "dimen")));
		iconParams.topMargin = mContext.getResources().getDimensionPixelSize(ResourceUtils.getIdentifier(mContext, "bralavo_banner_margin_top_bottom", "dimen"));
		iconParams.bottomMargin = mContext.getResources().getDimensionPixelSize(ResourceUtils.getIdentifier(mContext, "bralavo_banner_margin_top_bottom", "dimen"));
		iconParams.rightMargin = mContext.getResources().getDimensionPixelSize(ResourceUtils.getIdentifier(mContext, "bralavo_banner_margin_left_right", "dimen"));
		iconParams.leftMargin = mContext.getResources().getDimensionPixelSize(ResourceUtils.getIdentifier(mContext, "bralavo_banner_margin_left_right", "dimen"));
		this.addView(mAdIcon, iconParams);
		// This background shows until a bitmap arrives; onSuccessLoad later replaces it with the
		// transparent colour.
		mAdIcon.setBackgroundColor(
    			mContext.getResources().getColor(
    					ResourceUtils.getIdentifier(mContext, "bralavo_banner_icon_bg", "color")));
		
		mDownloadBtn = new TextView(mContext);
		mDownloadBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				mContext.getResources().getDimensionPixelSize(
						ResourceUtils.getIdentifier(mContext, "bralavo_banner_download_text_size", "dimen")));
		RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
				mContext.getResources().getDimensionPixelSize(ResourceUtils.getIdentifier(mContext, "bralavo_banner_download_width", "dimen")),
				mContext.getResources().getDimensionPixelSize(ResourceUtils.getIdentifier(mContext, "bralavo_banner_download_height", "dimen")));
		btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
		btnParams.rightMargin = mContext.getResources().getDimensionPixelSize(ResourceUtils.getIdentifier(mContext, "bralavo_banner_margin_left_right", "dimen"));
		btnParams.leftMargin = mContext.getResources().getDimensionPixelSize(ResourceUtils.getIdentifier(mContext, "bralavo_banner_margin_left_right", "dimen"));
		this.addView(mDownloadBtn, btnParams);
		
		LinearLayout tContainer = new LinearLayout(mContext);
		tContainer.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams tContainelParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT);
		tContainelParams.addRule(RelativeLayout.CENTER_VERTICAL);
		int iconLeftMargin = mContext.getResources().getDimensionPixelSize(ResourceUtils.getIdentifier(mContext, "bralavo_banner_icon_width_height", "dimen"));
		int iconRightMargin = mContext.getResources().getDimensionPixelSize(ResourceUtils.getIdentifier(mContext, "bralavo_banner_margin_left_right", "dimen"));
		// The text column starts after the icon and its two side margins. For example, a 48 px
		// icon with 8 px margins gives a left margin of 64 px.
		tContainelParams.leftMargin = iconLeftMargin + iconRightMargin * 2;
		// Reserves the button width plus its two side margins, so the ellipsized text ends before
		// the download button. For example, an 80 px button with 8 px margins gives 96 px.
		int tRightMargin = mContext.getResources().getDimensionPixelSize(ResourceUtils.getIdentifier(mContext, "bralavo_banner_download_width", "dimen"))
				+ mContext.getResources().getDimensionPixelSize(ResourceUtils.getIdentifier(mContext, "bralavo_banner_margin_left_right", "dimen")) * 2;
		tContainelParams.rightMargin = tRightMargin;
		this.addView(tContainer, tContainelParams);
		mAdTitle = new TextView(mContext);
		mAdTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				mContext.getResources().getDimensionPixelSize(
						ResourceUtils.getIdentifier(mContext, "bralavo_banner_title_size", "dimen")));
		mAdTitle.setSingleLine();
		mAdTitle.setEllipsize(TextUtils.TruncateAt.END);
		LinearLayout.LayoutParams adTitleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		adTitleParams.bottomMargin = ResourceUtils.dp2px(mContext, 3.0F);
		tContainer.addView(mAdTitle, adTitleParams);
		
		mRatingView = new AppRatingView(mContext);
		mRatingView.setStarNum(5, 7);
		LinearLayout.LayoutParams ratingParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ratingParams.bottomMargin = ResourceUtils.dp2px(mContext, 3.0F);
		tContainer.addView(mRatingView, ratingParams);
		
		mAdDescView = new TextView(mContext);
		mAdDescView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				mContext.getResources().getDimensionPixelSize(
						ResourceUtils.getIdentifier(mContext, "bralavo_banner_desc_size", "dimen")));
		mAdDescView.setSingleLine();
		mAdDescView.setEllipsize(TextUtils.TruncateAt.END);
		LinearLayout.LayoutParams adDescParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tContainer.addView(mAdDescView, adDescParams);
		
		mLoadingLayout = new RelativeLayout(mContext);
		int iconSize = mContext.getResources().getDimensionPixelSize(ResourceUtils.getIdentifier(mContext, "bralavo_banner_icon_width_height", "dimen"));
		// The overlay spans the full width, is vertically centred and is the icon height plus 10
		// dp tall, so it covers the icon row.
		int paddingSize = ResourceUtils.dp2px(mContext, 10.0F);
		RelativeLayout.LayoutParams loadingLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				iconSize + paddingSize);
		loadingLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		this.addView(mLoadingLayout, loadingLayoutParams);
		
		mLoadingView = new LoadingView(mContext);
		RelativeLayout.LayoutParams loadingViewParams = new RelativeLayout.LayoutParams(
				ResourceUtils.dp2px(mContext, 30.0F),
				ResourceUtils.dp2px(mContext, 30.0F));
		loadingViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mLoadingLayout.addView(mLoadingView, loadingViewParams);
		
	}
	
	/**
	 * Both guards matter. Before initView the child fields are null, and before attachment nothing
	 * is drawn, so rendering waits for onAttachedToWindow.
	 */
	private void refreshAdData(){
		if(!isInit){
			return;
		}
		if(mAd != null){
			if(!isShowed){
				return;
			}
    		this.setVisibility(VISIBLE);
    		if(mConfig == null){
    			mConfig = new BannerConfig();
    			mConfig.setAdChoiceSwitch(0);
    			mConfig.setAppNameColor(ResourceUtils.getIdentifier(mContext, "bralavo_banner_title_color", "color"));
    			mConfig.setAppDescColor(ResourceUtils.getIdentifier(mContext, "bralavo_banner_desc_color", "color"));
    			mConfig.setButtonBgColor(ResourceUtils.getIdentifier(mContext, "bralavo_banner_button_bg_color", "color"));
    			mConfig.setButtonTextColor(ResourceUtils.getIdentifier(mContext, "bralavo_banner_button_text_color", "color"));
    			mConfig.setCloseButtonSwitch(1);
    			mConfig.setMainBackgroundRes(ResourceUtils.getIdentifier(mContext, "bralavo_banner_main_bg_selector", "drawable"));
    		}else{
    			// A field of 0 counts as unset because 0 is never a valid Android resource id, so
    			// a caller may override only some of the colours.
    			if(mConfig.getAppNameColor() == 0){
    				mConfig.setAppNameColor(ResourceUtils.getIdentifier(mContext, "bralavo_banner_title_color", "color"));
    			}
    			if(mConfig.getAppDescColor() == 0){
    				mConfig.setAppDescColor(ResourceUtils.getIdentifier(mContext, "bralavo_banner_desc_color", "color"));
    			}
    			if(mConfig.getButtonBgColor() == 0){
    				mConfig.setButtonBgColor(ResourceUtils.getIdentifier(mContext, "bralavo_banner_button_bg_color", "color"));
    			}
    			if(mConfig.getButtonTextColor() == 0){
    				mConfig.setButtonTextColor(ResourceUtils.getIdentifier(mContext, "bralavo_banner_button_text_color", "color"));
    			}
    			if(mConfig.getMainBackgroundRes() == 0){
    				mConfig.setMainBackgroundRes(ResourceUtils.getIdentifier(mContext, "bralavo_banner_main_bg_selector", "drawable"));
    			}
    		}
    		this.setBackgroundResource(mConfig.getMainBackgroundRes());
    		// Views hidden here are never made visible again by this method; only fresh views from
    		// initView start visible.
    		if(mConfig.getAdChoiceSwitch() == CommonConstants.SWITCH_OFF){
    			Logger.log("banner", "choice switch off");
    			mAdChoice.setVisibility(View.GONE);
    		}
    		if(mConfig.getCloseButtonSwitch() == CommonConstants.SWITCH_OFF){
    			Logger.log("banner", "close switch off");
    			mCloseView.setVisibility(View.GONE);
    		}
    		// The tag records which URL the icon currently expects, so a late callback for an
    		// older URL fails the check in onSuccessLoad and its bitmap is not set.
    		mAdIcon.setTag(mAd.getIconUrl());
    		mAdIcon.setImageDrawable(null);
    		ImageLoadListener listener = new ImageLoadListener() {
				
				@Override
				public void onSuccessLoad(Bitmap bitmap, String url) {
					try{
						// A null icon URL leaves the tag null, so equals throws and the catch
						// leaves the icon unchanged.
						String curTag = (String) mAdIcon.getTag();
						if(curTag.equals(url)){
							if(bitmap != null && !bitmap.isRecycled()){
								mAdIcon.setImageBitmap(bitmap);
							}else{
								mAdIcon.setBackgroundColor(
						    			mContext.getResources().getColor(
						    					ResourceUtils.getIdentifier(mContext, "bralavo_banner_icon_bg", "color")));
								return;
							}
						}
						// Runs after every successful callback except a matching one with no usable
						// bitmap, even when the URL no longer matches the tag.
						mAdIcon.setBackgroundColor(
				    			mContext.getResources().getColor(
				    					ResourceUtils.getIdentifier(mContext, "bralavo_component_transparent", "color")));
					}catch(Exception e){
						// ignored
					}
				}
				
				@Override
				public void onFailedLoad(String url, String errorMessage) {
				}
			};
    		ImageLoader.getInstance(mContext).loadImage(mAd.getIconUrl(), listener);
    		// Builds the rounded 12 dp background in code so the config's button colour can be
    		// applied at runtime.
    		int btnRadius = ResourceUtils.dp2px(mContext, 12.0F);
    		GradientDrawable shape = new GradientDrawable();
    		shape.setColor(mContext.getResources().getColor(mConfig.getButtonBgColor()));
    		shape.setCornerRadius(btnRadius);
    		mDownloadBtn.setBackgroundDrawable(shape);
    		mDownloadBtn.setTextColor(mContext.getResources().getColor(mConfig.getButtonTextColor()));
    		mDownloadBtn.setText(mAd.getCta());
    		mDownloadBtn.setGravity(Gravity.CENTER);
    		
    		mAdTitle.setTextColor(mContext.getResources().getColor(mConfig.getAppNameColor()));
    		mAdTitle.setText(mAd.getTitle());
    		// The cast truncates, so a rating of 4.7 becomes 4.
    		mRatingView.setRating((int)mAd.getRating());
    		mAdDescView.setTextColor(mContext.getResources().getColor(mConfig.getAppDescColor()));
    		mAdDescView.setText(mAd.getBody());
    		mLoadingLayout.setVisibility(View.GONE);
    		// Giving the overlay a click listener makes it clickable. While onAdClickStart shows
    		// it, taps land on the overlay instead of the ad views beneath.
    		mLoadingLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});
    		mLoadingView.clearAnimation();
    		mLoadingView.setVisibility(View.GONE);
    		
    		if(mAdViewManager == null){
    			mAdViewManager = new AdViewManager(
        				mPlacementId,
        				mContext,
        				2);
        		mAdViewManager.setAdListener(adCallbackListener);
    		}
    		// Binding happens after the views are filled and hands this whole view to the manager.
    		// Click events then come back through adCallbackListener.
    		mAdViewManager.bindAd(mAd, BannerAdView.this, null);
    		
    		// Fires on each refresh that renders an ad, so every successful load while attached
    		// reports again.
    		if(mAdListener != null){
    			mAdListener.onAdShowed();
    		}
    	}else{
    		// With no ad the banner collapses with GONE and takes no layout space.
    		this.setVisibility(GONE);
    	}
	}
	
	/**
	 * Shared by the AdLoader and the AdViewManager, so load results and click progress both arrive
	 * here and are passed on to the public BannerAdListener.
	 */
	private AdListener adCallbackListener = new AdListener() {
		
		@Override
		public void onLoadError(AdError error) {
			if(mAdListener != null){
				// Every AdError is reported with the same code, and the error details are not
				// passed on.
				mAdListener.onLoadError(1);
			}
			isLoadingData = false;
		}
		
		@Override
		public void onAdLoaded(List<Ad> ads) {
			try{
				// Only the first ad is used. A null or empty list ends the request with no
				// callback to the listener.
				if(ads != null && ads.size() > 0){
					mAd = ads.get(0);
					if(mAdListener != null){
						mAdListener.onAdLoaded();
					}
					// Views are built here even before attachment so refreshAdData can run. It
					// then returns early until onAttachedToWindow repeats the refresh.
					if(!isInit){
						initView();
					}
					refreshAdData();
				}
			}catch(Exception e){
				// ignored
			}
			
			// Cleared outside the try, so an exception while rendering still allows the next load.
			isLoadingData = false;
		}
		
		@Override
		public void onAdfilled() {
			
		}
		
		@Override
		public void onAdClicked(Ad ad) {
			if(mAdListener != null){
				mAdListener.onAdClicked();
			}
		}
		
		@Override
		public void onAdClickStart(Ad ad) {
			// The isShowed check keeps the overlay from appearing on a detached banner whose views
			// destroy has removed.
			if(mLoadingView != null && isShowed){
				mLoadingLayout.setVisibility(View.VISIBLE);
				mLoadingView.setVisibility(View.VISIBLE);
				mLoadingView.startAnimation();
			}
		}
		
		@Override
		public void onAdClickEnd(Ad ad) {
			// Mirrors onAdClickStart: hides the overlay and stops the spinner only while the
			// banner is attached.
			if(mLoadingView != null && isShowed){
				mLoadingLayout.setVisibility(View.GONE);
				mLoadingView.clearAnimation();
				mLoadingView.setVisibility(View.GONE);
			}
		}
	};
}
