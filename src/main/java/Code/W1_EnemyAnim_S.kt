/*
 * Sets up the smaller enemy animation, with size factor 1 and the eyes raised half as far as in
 * the larger variant, before the base prepare runs.
 */
package Code

import Code.Consts.Companion.ENEMY_R
import Code.TexturesController.Companion.putInSpriteNode

class W1_EnemyAnim_S : EnemyAnim() {

    override fun prepare() {
        withShadow = true
        eyesWatchingPet = true //follow pet
        sizeF = 1f
        eyes_pos_shift_y = -ENEMY_R*0.2f
        // A skin of 1 picks the a textures, any other value the b textures.
        putInSpriteNode (main, if (skin == 1) "w1_enemy_sa_body" else "w1_enemy_sb_body", nil, 1.02f)
        putInSpriteNode (eyes, if (skin == 1) "w1_enemy_sa_eyes" else "w1_enemy_sb_eyes", nil, 1.02f)

        super.prepare()
    }
}
