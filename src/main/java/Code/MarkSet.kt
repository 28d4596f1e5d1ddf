/*
 * Holds one set's id, visual settings, bonus and unlock costs, and copies the cost arguments into
 * fields that can be changed. The init drops the video cost when ads are off.
 * unlock_possibilities_num counts how many unlock routes are set.
 */
package Code

class MarkSet(
        val id:Int, values:Array<KeyValue>? = null, v_progress:LevelTile? = null, c_crystal:Int = 0, c_video:Int = 0, c_iap:String? = null, time_in_game_:Int = 0,
        val is_hidden:Boolean = true,
        val visual_zpos_skin:Float = 0.01f, val visual_zpos_item:Float = 0.035f,
        val visual_hide_face:Boolean = false, val visual_hide_eyes:Boolean = false, val visual_hide_ears:Boolean = false, val visual_hide_arms:Boolean = false,
        val visual_no_color_blend:Boolean = false, val visual_skin_angry_color:Int = 0xff2d2d, val visual_arms_color:Int? = null,
        val visual_arms_no_angry:Boolean = false,
        val visual_eyes_color:Int? = null, val visual_eyes_anim_x_f:Float = 1f, val visual_eyes_anim_y_f:Float = 1f,
        val visual_face_color_f:Float? = null
        )
{
    var progress = v_progress
    val cost_crystals = c_crystal
    var cost_video = c_video
    var cost_iap :String? = c_iap
    var time_in_game = time_in_game_
    val bonus = MarkBonus(values)

    // System
    var saved_cost_iap:String? = null

    init
    {
        // With no ads, a video cost of zero makes the video route count as unavailable.
        if (!Consts.ADS_AVAILABLE) cost_video = 0
    }

    /**
     * Adds one for each route that is set. For example, an IAP id together with a crystal cost of
     * 50 gives 2.
     */
    fun unlock_possibilities_num():Int
    {
        var result = 0
        if (progress != null) result++
        if (cost_iap != null) result++
        if (cost_video > 0) result++
        if (cost_crystals > 0) result++
        if (time_in_game > 0) result++

        return result
    }
}
