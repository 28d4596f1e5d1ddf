/*
 * Holds two untyped values and an integer selector, and when run casts the values to the parameter
 * types of one of 28 calls chosen by the selector and makes that call. The selector fixes which
 * types the values must have, and nothing checks that pairing until run executes. The instance
 * holds no other state, so running it twice repeats the same call with the same values.
 */
package com.jalrerex.orbia

import Code.AvatarLoaderGetDataFromUrl1
import android.app.job.JobParameters
import android.content.Context
import android.graphics.drawable.Drawable
import android.webkit.WebView
import androidx.core.util.Consumer
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation
import androidx.profileinstaller.ProfileInstallerInitializer
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.UnityAds
import com.unity3d.services.ads.UnityAdsImplementation
import com.unity3d.services.ads.gmascar.managers.BiddingBaseManager
import com.unity3d.services.ads.gmascar.models.BiddingSignals
import com.unity3d.services.ads.operation.show.ShowOperationState
import com.unity3d.services.store.core.api.Store
import com.vungle.ads.BidTokenCallback
import com.vungle.ads.VungleError
import com.vungle.ads.internal.BannerAdImpl
import com.vungle.ads.internal.`BannerAdImpl$adPlayCallback$1`
import com.vungle.ads.internal.VungleInitializer
import com.vungle.ads.internal.VungleInternal
import com.vungle.ads.internal.load.DefaultAdLoader
import com.vungle.ads.internal.load.`DefaultAdLoader$fetchAdMetadata$1`
import com.vungle.ads.internal.network.TpatSender
import com.vungle.ads.internal.persistence.FilePreferences
import com.vungle.ads.internal.platform.AndroidPlatform
import com.vungle.ads.internal.session.UnclosedAdDetector
import com.vungle.ads.internal.ui.VungleWebClient
import com.vungle.ads.internal.util.ActivityManager
import com.vungle.ads.internal.util.ImageLoader
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

/**
 * Runnable shared by several deferred callbacks; [classId] selects which one to run
 * with the two captured values.
 */
class RemoteConfigurationExternalSyntheticLambda0(
    val firstArgument: Any?,
    val secondArgument: Any?,
    val classId: Int,
) : Runnable {
    /**
     * Returns nothing and drops any result of the chosen call; an exception thrown by the call or
     * by a cast escapes to whatever thread or executor runs this object.
     */
    override fun run() {
        // Each `as X?` cast lets null through unchanged but throws ClassCastException when a
        // non-null value has another type. Casts to generic types such as Function1<*, *> or
        // List<*> test only the raw class, so element and argument types are not checked here. Any
        // classId outside 0 to 26, such as -1 or 27, falls to the final branch and calls
        // ImageLoader.
        when (classId) {
            // Argument order is reversed here: the second value is the RemoteConfiguration and the
            // first is the Exception, so a caller must store them in that order.
            0 -> RemoteConfiguration.handleException(secondArgument as RemoteConfiguration?, firstArgument as Exception?)
            // The first value is the one-argument function and the second the byte array passed
            // along with it.
            1 -> AvatarLoaderGetDataFromUrl1.onBytes(firstArgument as Function1<*, *>?, secondArgument as ByteArray?)
            2 -> FragmentStrictMode.`$r8$lambda$G9JQrv8NJ8N34hODd8MWqMS1RXo`(firstArgument as String?, secondArgument as Violation?)
            3 -> ProfileInstallerInitializer.`$r8$lambda$I6kpUA_yYyp_PFlECpfBFtMqjag`(
                firstArgument as ProfileInstallerInitializer?,
                secondArgument as Context?,
            )

            4 -> PurchaseManagerGoogleBilling.`$r8$lambda$DkY3I6D8p8zhLhnFeAxyKTdw_QU`(firstArgument as PurchaseManagerGoogleBilling?, secondArgument as ArrayList<*>?)
            5 -> PurchaseManagerGoogleBilling.`$r8$lambda$Vqoh6quu4RPUireoTYPn2oPGZzA`(firstArgument as PurchaseManagerGoogleBilling?, secondArgument as List<*>?)
            // Unlike the two cases above, this case takes no PurchaseManagerGoogleBilling
            // instance: the first value is a BooleanArray and the second another Runnable.
            6 -> PurchaseManagerGoogleBilling.`$r8$lambda$fF1BRYa7KntDyeFbyRbCmz3so8s`(firstArgument as BooleanArray?, secondArgument as Runnable?)
            7 -> JobInfoSchedulerService.`$r8$lambda$BZ_xzjdP8f9ci1Poc_BjjP4jQ_k`(firstArgument as JobInfoSchedulerService?, secondArgument as JobParameters?)
            // Here the Drawable comes first and the no-argument function second.
            8 -> GameCenterGooglePlay.onDrawable(firstArgument as Drawable?, secondArgument as Function0<*>?)
            // The String comes first and the controller second, the reverse of the order in case
            // 10 just below.
            9 -> IAPControllerGdxPay.onPay(firstArgument as String?, secondArgument as IAPControllerGdxPay?)
            10 -> PlatformUtilsAndroid.onString(firstArgument as PlatformUtilsAndroid?, secondArgument as String?)
            11 -> UnityAdsImplementation.`$r8$lambda$flbWhK2ad1s74oTr19uAAd2NOuo`(firstArgument as IUnityAdsLoadListener?, secondArgument as String?)
            12 -> BiddingBaseManager.`$r8$lambda$_ViysVsXTCI5jw2DY_ibe__Hm0s`(firstArgument as BiddingBaseManager?, secondArgument as BiddingSignals?)
            13 -> BiddingBaseManager.`$r8$lambda$nhnhBoRVyu0KPSgTsYeYSpxLMJ4`(firstArgument as BiddingBaseManager?, secondArgument as String?)
            14 -> ShowOperationState.`$r8$lambda$RJziBpw231FEWTnwpZquxMs9U1g`(firstArgument as ShowOperationState?, secondArgument as String?)
            15 -> ShowOperationState.`$r8$lambda$zxHq9NqKrjMIHSc8POZSdrTWdsQ`(
                firstArgument as ShowOperationState?,
                secondArgument as UnityAds.UnityAdsShowCompletionState?,
            )

            // The first value must be a boxed Int or null; a Long or other number type throws
            // ClassCastException even when its value fits in an Int.
            16 -> Store.`$r8$lambda$ZJxLAbKw1b7j9hFsPpuZhUv_gBk`(firstArgument as Int?, secondArgument as String?)
            17 -> `BannerAdImpl$adPlayCallback$1`.`$r8$lambda$z3s8dYqXR1WAu5_PeBtioszfofY`(firstArgument as BannerAdImpl?, secondArgument as VungleError?)
            18 -> VungleInitializer.`$r8$lambda$VYWlP7kvChOBJVpfJdaBWGi_npA`(firstArgument as VungleInitializer?, secondArgument as VungleError?)
            // The second value must be a kotlin Lazy, not the value it would compute.
            19 -> VungleInternal.`$r8$lambda$4MI7iVb0euNw55ViHbcB32Vuctg`(firstArgument as BidTokenCallback?, secondArgument as Lazy<*>?)
            20 -> `DefaultAdLoader$fetchAdMetadata$1`.`$r8$lambda$P2FkMDNENYZefdRdEdQ8re8BjdE`(firstArgument as DefaultAdLoader?, secondArgument as Throwable?)
            21 -> TpatSender.`$r8$lambda$TtBxXPMzKUAt4rBTLj6S9XqJk0E`(firstArgument as TpatSender?, secondArgument as String?)
            22 -> FilePreferences.`$r8$lambda$GST_qzudpgJN07YH8XZG4RGqk5Q`(firstArgument as FilePreferences?, secondArgument as HashMap<*, *>?)
            23 -> AndroidPlatform.`$r8$lambda$5r0IiPMnPRUhURzVax9dPxVLuSw`(firstArgument as AndroidPlatform?, secondArgument as Consumer<*>?)
            24 -> UnclosedAdDetector.`$r8$lambda$yMdsacMWYI53omlVzfvuXf8TwUM`(firstArgument as UnclosedAdDetector?, secondArgument as String?)
            25 -> VungleWebClient.`$r8$lambda$AVdMgTTtMoSGgfNq2_EomXky66U`(firstArgument as VungleWebClient?, secondArgument as WebView?)
            // Context comes first and the ActivityManager second here, while the final else branch
            // after this one expects a String and a two-argument function.
            26 -> ActivityManager.`$r8$lambda$eM99yLrxnIlEe1h2tKlRwarIN_o`(firstArgument as Context?, secondArgument as ActivityManager?)
            else -> ImageLoader.`$r8$lambda$oHpJ_AgDvppVADvFrcSUQZjT3sg`(firstArgument as String?, secondArgument as Function2<*, *, *>?)
        }
    }
}
