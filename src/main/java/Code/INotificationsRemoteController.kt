/*
 * Base notifications controller whose open hooks do nothing; userId and isRegistered are public
 * mutable state.
 */
package Code

open class INotificationsRemoteController constructor()
{
	private val appId = "YOUR_ONESIGNAL_APP_ID"


	var userId = ""
	private var n_list: MutableList<Any> = ArrayList()
	var isRegistered = false


	open fun levelNewReached()
	{

	}


	open fun setSubscription( conf: Boolean )
	{

	}


	open fun bestProgressReached()
	{

	}


	open fun serverSynced()
	{

	}


	open fun tellFriendsAboutSussessConnection()
	{

	}
}
