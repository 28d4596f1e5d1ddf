/*
 * Configures an EnemyAnim with a shadow, pet-watching eyes shifted down by 0.8 ENEMY_R, and body
 * and eye sprites at 1.02, before running the base prepare.
 */
package Code

class W1_EnemyAnim_L : EnemyAnim() {

    override fun prepare() {
        withShadow = true
        eyesWatchingPet = true
        sizeF = 4f
        eyes_pos_shift_y = -Consts.ENEMY_R * 0.8f

        //setup body node
        TexturesController.putInSpriteNode(main, "w1_enemy_l_body", sizeF = 1.02f)

        //setup eyes node
        TexturesController.putInSpriteNode(eyes, "w1_enemy_l_eyes", sizeF = 1.02f)

        super.prepare()
    }

}
