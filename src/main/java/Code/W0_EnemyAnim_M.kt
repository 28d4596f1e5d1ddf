/*
 * Turns on the shadow and pet-watching eyes, sets size factor 2 and places body and eye sprites,
 * then calls super.prepare() last.
 */
package Code

class W0_EnemyAnim_M : EnemyAnim() {
    
    override fun prepare() {
        withShadow = true
        eyesWatchingPet = true
        sizeF = 2.0f
        
        TexturesController.putInSpriteNode(main, "w0_enemy_m_body", sizeF = 1.02f)
        TexturesController.putInSpriteNode(eyes, "w0_enemy_m_eyes", sizeF = 1.02f)
        
        super.prepare()
    }
    
}
