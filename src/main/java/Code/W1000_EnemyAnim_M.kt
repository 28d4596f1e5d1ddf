/*
 * Sets up a shadowed enemy animation at double size whose eyes follow the pet, choosing textures
 * by skin before the base setup runs.
 */
package Code

class W1000_EnemyAnim_M : EnemyAnim() {

    override fun prepare() {
        withShadow          = true
        eyesWatchingPet     = true
        sizeF               = 2f
        eyes_pos_shift_y    = -Consts.ENEMY_R * 0.2f
        // Skin 1 selects the ma textures; every other skin value selects mb.
        TexturesController.putInSpriteNode(main, textureName= if (skin==1) "w1000_enemy_ma_body" else "w1000_enemy_mb_body", sizeF=1.02f)
        TexturesController.putInSpriteNode(eyes, textureName= if (skin==1) "w1000_enemy_ma_eyes" else "w1000_enemy_mb_eyes", sizeF=1.02f)
        super.prepare()
    }
}
