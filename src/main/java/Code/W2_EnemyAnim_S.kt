/*
 * Sets up the smaller enemy at size factor 1, with a shadow and eyes that follow the pet, and
 * picks its textures by skin.
 */
package Code

import Code.TexturesController.Companion.putInSpriteNode

class W2_EnemyAnim_S : EnemyAnim() {


    override fun prepare() {
        withShadow = true
        eyesWatchingPet = true //follow pet
        sizeF = 1f
        // A skin of 1 selects the a textures; any other value selects b.
        putInSpriteNode (main, if (skin == 1) "w2_enemy_sa_body" else "w2_enemy_sb_body", nil, 1.02f)
        putInSpriteNode (eyes, if (skin == 1) "w2_enemy_sa_eyes" else "w2_enemy_sb_eyes", nil, 1.02f)

        super.prepare()
    }
}
