/*
 * Uses the same setup at size factor 1.0. A skin of 1 picks the sa sprites and any other skin
 * value picks the sb ones, before super.prepare() runs.
 */
package Code

class W0_EnemyAnim_S : EnemyAnim() {
    
    override fun prepare() {
        withShadow = true
        eyesWatchingPet = true
        sizeF = 1.0f
        
        TexturesController.putInSpriteNode(main, if(skin == 1) "w0_enemy_sa_body" else "w0_enemy_sb_body", sizeF = 1.02f)
        TexturesController.putInSpriteNode(eyes, if(skin == 1) "w0_enemy_sa_eyes" else "w0_enemy_sb_eyes", sizeF = 1.02f)
        
        super.prepare()
    }
    
}
