/*
 * Sets up the larger enemy animation: shadow, eyes that follow the pet, size factor 2 and
 * skin-chosen textures, then calls the base prepare.
 */
package Code

import Code.Consts.Companion.ENEMY_R
import Code.TexturesController.Companion.putInSpriteNode

class W1_EnemyAnim_M : EnemyAnim() {

    override fun prepare() {
        withShadow = true
        eyesWatchingPet = true //follow pet
        sizeF = 2f

        eyes_pos_shift_y = -ENEMY_R*0.4f
        // A skin of 1 selects the a textures; any other value selects the b textures.
        putInSpriteNode (main, if (skin == 1) "w1_enemy_ma_body" else "w1_enemy_mb_body", nil, 1.02f)
        putInSpriteNode (eyes, if (skin == 1) "w1_enemy_ma_eyes" else "w1_enemy_mb_eyes", nil, 1.02f)

        super.prepare()
    }
}
