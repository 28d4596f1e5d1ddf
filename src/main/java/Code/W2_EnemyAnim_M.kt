/*
 * Sets up the larger enemy with a shadow, eyes that follow the pet and size factor 2, using fixed
 * textures for every skin.
 */
package Code

import Code.TexturesController.Companion.putInSpriteNode

class W2_EnemyAnim_M : EnemyAnim() {

    override fun prepare() {
        withShadow = true
        eyesWatchingPet = true //follow pet
        sizeF = 2f

        putInSpriteNode (main, "w2_enemy_m_body", nil, 1.02f)
        putInSpriteNode (eyes, "w2_enemy_m_eyes", nil, 1.02f)

        super.prepare()
    }
}
