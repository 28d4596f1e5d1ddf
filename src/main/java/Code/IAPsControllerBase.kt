/*
 * Default purchase controller: it reports no connection, connect reports success at once, and
 * buyProduct acts only on the remove-ads id, applying its effects locally.
 */
package Code

open class IAPsControllerBase
{
	open val connected = false


	open fun update()
	{

	}



	val IAP_ID_REMOVEADS = "com.example.orbia.removeads"
	var IAP_ID_SKINS: Set<String>? = null
	val IAP_ID_CRYSTALSPACK = mapOf( "p1" to "com.example.orbia.crystalpack1", "p2" to "com.example.orbia.crystalpack2", "p3" to "com.example.orbia.crystalpack3", "p4" to "com.example.orbia.crystalpack4" )
	private val IAP_ID_PETSKINS_PREFIX = "com.example.orbia.petskin_"
	val SUBSCR_ID_WEEKLY_PREMIUM = "com.example.orbia.weekly_premium"


	// Returns null without a callback, otherwise invokes it with true.
	open fun connect( callback: ((Boolean) -> Unit)? ): Unit? { return callback?.invoke( true ) }
	open fun restore() {}
	open fun buyProduct( prodID: String, btn: SimplePopup?=null, callback: (() -> Unit)?=null )
	{
		val isRemAds = prodID == IAP_ID_REMOVEADS

		// Ads are disabled before the popups and notifications that follow; any other id does
		// nothing here.
		if ( isRemAds )
		{
			adsController.disable()
			AudioController.playSound( "reward_1" )

			if ( Popup_EmergencyShield.isActive() ) Popup_EmergencyShield.close_on_remove_ads()

			Index.gui.addPopup( Popup_AdsRemoved(), urgent = true )

			adsController.onIAPPurchased()

			Index.gui.fail.on_ads_removed()
		}
	}
	// Gives an empty string for every id.
	open fun getLocalizedPrice( id: String ): String { return "" }
}
