/*
 * Sets up the base-size version, with the eye offset a tenth of ENEMY_R rather than a fifth.
 */
package Code

class W1000_EnemyAnim_S : EnemyAnim() {

    override fun prepare() {
        withShadow          = true
        eyesWatchingPet     = true
        sizeF               = 1f
        eyes_pos_shift_y    = -Consts.ENEMY_R * 0.1f
        // Skin 1 selects the sa textures; every other skin value selects sb.
        TexturesController.putInSpriteNode(main, textureName= if (skin==1) "w1000_enemy_sa_body" else "w1000_enemy_sb_body", sizeF=1.02f)
        TexturesController.putInSpriteNode(eyes, textureName= if (skin==1) "w1000_enemy_sa_eyes" else "w1000_enemy_sb_eyes", sizeF=1.02f)
        super.prepare()
    }
}
