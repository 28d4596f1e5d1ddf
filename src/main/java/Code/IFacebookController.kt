package Code

/**
 * Base Facebook controller; platform implementations override its members
 */
open class IFacebookController constructor()
{
	/**
	 * These lists are private, so subclasses cannot read them.
	 */
	private val facebookReadPermissions = arrayOf( "public_profile", "user_friends" )
	private val facebookPublishPermissions = arrayOf( "publish_actions" )

	/** Contains an ID of a current online user */
	open val userID = ""

	/**
	 * In this class the controller is never ready and never holds the friends permission.
	 * Subclasses override both.
	 */
	open val ready = false

	/**
	 * Remembers the timestamp of the connection time
	 */
	open var connect_time = 0.0


	open val friendsPermissionGot = false


	/**
	 * Invites a user to the application
	 */
	open fun inviteFriends()
	{

	}


	/**
	 * Tries to log the user in with READ permissions
	 */
	open fun logInRead()
	{

	}


	/**
	 * Logs the user out
	 */
	open fun logOut()
	{

	}


	/**
	 * Gets a list of friends of the current user (only using READ permissions)
	 */
	open fun getPlayers( dead: Boolean )
	{

	}


	private var avatarReadyForTextureUpdateCounter = 1


	/**
	 * Used by implementations for updating certain properties.
	 */
	open fun update( dead: Boolean=false )
	{

	}
}
