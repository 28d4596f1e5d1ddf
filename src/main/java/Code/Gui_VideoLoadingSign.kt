/*
 * A spinning icon attached to a button: it grows and fades in while the rewarded video is not
 * ready, then shrinks and fades out once it is. addTo builds, places and registers the sign, then
 * prepare sizes its sprites. Each frame update runs the shared check, which polls adsController
 * through companion state, so every sign follows the same shown flag.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode
import RenneNor.gameAnimF

import kotlin.math.max
import kotlin.math.min

class Gui_VideoLoadingSign : SKNode()
{
	companion object
	{
		var check_counter = 0f
		var shown: Boolean = false
		var last_check_frame: Int = -1

		fun addTo( btn: SimpleButton, f: Float=1f, i: Int=2 )
		{
			val sign = Gui_VideoLoadingSign()
			sign.setType( i )

			// i selects placement: 1 offsets by 34% of width and minus 34% of height, 2 slightly
			// off centre; any other value keeps the origin.
			if (i==1)
			{
				sign.position.x = btn.get_width() * 0.34f
				sign.position.y = -btn.get_height() * 0.34f
			}
			if (i==2)
			{
				sign.position.x = -btn.get_width() * 0.066f
				sign.position.y = 0f
			}

			val imgM = btn.imgM
			if ( imgM != null )
				imgM.addActor( sign )
			else
				btn.addActor( sign )
			btn.setLoadingSign( sign )
			// Runs after setType, because prepare reads type to decide whether the background is
			// added.
			sign.prepare( f )
		}


		// Polls the rewarded video state once per app frame, throttled by check_counter
		fun check()
		{
			// Several signs updating in one frame share one poll.
			if ( last_check_frame == Vars.appFrame ) return
			last_check_frame = Vars.appFrame
			// After a poll sets 15, with gameAnimF 1 the next 15 frames only count down and the
			// 16th polls again.
			if (check_counter > 0f)
			{
				check_counter -= gameAnimF
				return
			}
			shown = !adsController.rewardBasedVideoIsReady()
			check_counter = 15f
		}
	}


	private var closed = false
	private var isVisualShown = false


	private val cont = SKNode()

	private val bg = SKSpriteNode( TexturesController.get( "gui_btn_c_options_addon_off_b" ))
	private val s = SKSpriteNode( TexturesController.get( "gui_icon_sync_s" ))

	private var min_scale = 0.7f
	private var max_scale = 1f

	private var type = 2//1: small, 2: common


	fun close()
	{
		// Repeated calls are ignored.
		if ( closed ) return
		Mate.removeAllNodes( this )
		if (parent != null) parent?.removeActor( this )
		closed = true
	}


	fun onBtnShow()
	{
		reset_visual()
	}


	fun prepare( f: Float )
	{
		// With f=1 the icon becomes 1.25 times SIZED_FLOAT(25f).
		var f = f * 1.25f


		if (type == 1)
		{
			bg.size.width = Consts.SIZED_FLOAT( 30f ) * f
			bg.size.height = bg.size.width
			cont.addActor( bg )
		}

		s.size.width = Consts.SIZED_FLOAT( 25f ) * f
		s.size.height = s.size.width
		s.colorBlendFactor = 1f
		s.zPosition = 0.01f
		cont.addActor( s )

		addActor( cont )

		reset_visual()
	}


	fun reset_visual()
	{
		s.setColor( Visual.set.enemy_color )
		setScale( min_scale )
		// Starts invisible at min scale so update animates it in from zero.
		alpha = 0f
		isVisualShown = true
	}


	fun setType( type: Int )
	{
		this.type = type
	}


	fun update()
	{
		if ( closed ) return
		check()

		if ( !shown )
		{
			// Shrinks 0.03 per gameAnimF unit, so 1 to 0.7 takes 10 units.
			if ( xScale > min_scale )
				setScale( max( min_scale, xScale - 0.03f * gameAnimF ) )

			if (alpha > 0f)
			{
				alpha = max( 0f, alpha - 0.1f * gameAnimF )
			}
		}
		else
		{
			// Grows 0.1 per unit, reaching 1 from 0.7 in 3 units; alpha reaches 1 in 10.
			if ( xScale < max_scale )
				setScale( min( max_scale, xScale + 0.1f * gameAnimF ) )

			if (alpha < 1f)
			{
				alpha = min( 1f, alpha + 0.1f * gameAnimF )
			}
		}

		// Spins only while at least partly visible.
		if ( alpha > 0f )
			cont.zRotation -= 0.1f * gameAnimF
	}
}
