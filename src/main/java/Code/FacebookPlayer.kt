package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode

/**
 * Facebook friends as players: their avatars and where they stand. Facebook is off in this build
 * (IFacebookController is never ready), so no friend is known: the world and tile queries find
 * nobody, and avatars are the saved picture or the default one.
 */
abstract class FacebookPlayer {
    companion object {
        /**
         * The picture AvatarLoader saved for this id, else the default avatar of the player or of
         * a friend.
         */
        fun getAvatar(id: String, size: Float = FacebookPlayerAvatar.SIZE_LEVEL): SKSpriteNode {
            val node = SKSpriteNode()
            node.texture = TexturesController.tryGetFromLocalFile("p$id.png")
                    ?: TexturesController.get(if (id == facebookController.userID) "avatar_p" else "avatar_f")
            node.size.width = size
            node.size.height = size
            return node
        }

        /**
         * Friends standing on this tile; null when there are none.
         */
        fun getAvatarsInWLT(world: Int, level: Int, tile: Int, anchorTopLeft: CGPoint, anchorTopRight: CGPoint,
                            avatar_size: Float, font_size: Float, name_font_size: Float): SKNode? = null

        /**
         * Friends' markers by level for a world; null when there are none.
         */
        fun getAvatarsInW(world: Int, from: CGPoint, to: CGPoint, avatar_size: Float, font_size: Float,
                          name_font_size: Float): MutableMap<Int, SKNode>? = null

        /**
         * No friends' pictures are loading while Facebook is off.
         */
        fun update() {}

        /**
         * No friends were cached, Facebook being off.
         */
        fun local_load() {}
    }
}
