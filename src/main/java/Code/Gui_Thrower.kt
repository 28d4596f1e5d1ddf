/*
 * Animates bonus icons flying from where they were picked up to their counters in the GUI, and
 * steps every live flying object each frame. The companion holds the container node and the shared
 * list OBJ. Each object adds itself to both when constructed, so prepare must set the container
 * first. Update advances each object, and objects leave the list themselves when they close.
 */
package Code

import RenneNor.SKNode

class Gui_Thrower: SKNode() {
    companion object {
        var cont: SKNode = SKNode()
        val OBJ = mutableListOf<Gui_ThrowerObject>()

        /**
         * Builds one flying icon for a known bonus name. Its close callback grants the bonus and
         * shows the matching counter, so the bonus is granted only when the icon arrives.
         */
        fun dropBonus_ToCounter (name: String, from: SKNode) {

            if (!Vars.inGame) return
            if (Pet.onFail) return

            val targetNodePos: CGPoint
            val obj: Gui_ThrowerObject

            when(name) {
                "shield" -> {
                    obj = Gui_ThrowerObject(Consts.SIZE_96.width * 0.75f, texture = "gui_bonus_shield")
                    obj.callOnClose = {
                        BonusesController.gotShield()
                        Index.gui.counterBonusShield.mainA.alpha = 1f
                    }
                    targetNodePos = Gui_CounterBonus_Shield.pos
                }
                "speed" -> {
                    obj = Gui_ThrowerObject(Consts.SIZE_96.width * 0.75f, texture = "gui_bonus_pet_speed")
                    obj.callOnClose = {
                        BonusesController.gotTimePetSpeed()
                        Index.gui.counterBonusPetSpeed.alpha = 1f
                    }
                    targetNodePos = Gui_CounterBonus_PetSpeed.pos
                }
                "slow-mo" -> {
                    obj = Gui_ThrowerObject(Consts.SIZE_96.width * 0.75f, texture = "gui_bonus_ene_speed")
                    obj.callOnClose = {
                        BonusesController.gotTimeEneSpeed()
                        Index.gui.counterBonusEneSpeed.alpha = 1f
                    }
                    targetNodePos = Gui_CounterBonus_EneSpeed.pos
                }
                else -> return
            }

            // The origin of `from` is converted into the container's space. CGPoint.tmp is shared
            // scratch, so place copies its x and y right away.
            CGPoint.tmp.setZero()
            val fromNodePos = CGPoint.tmp
            convertPointToNode(fromNodePos, from, cont)

            obj.place(fromNodePos.x, fromNodePos.y)
            obj.aim_to_static(targetNodePos, 1.5f, 0.8, 0)
            obj.activate_particles(Consts.SIZED_FLOAT(20f), 3)
        }

        fun onFailStart() {
            // Only flags the objects; their own update then fades them out.
            for (o in OBJ) if (o.hide_on_game_stop) o.need_hide = true
        }
    }

    fun prepare() {
        cont = this
    }

    fun update() {
        // objects can remove themselves from OBJ while being updated
        var i = 0
        while (i < OBJ.size) {
            val o = OBJ[i]
            o.update()
            // If o closed and removed itself, the next object slides into index i, so i stays put.
            // For example, with [a, b, c], if a closes then b is now at 0 and is updated next.
            if (i < OBJ.size && OBJ[i] === o) i++
        }
    }
}
