package Code

/**
 * The scripted bonus chances of a world from a level and tile on (Consts.UNLOCKS_BONUSES). A
 * pushed set forces its bonus on its own tile.
 */
data class BonusSet(
    val level: Int,
    val tile: Int,
    val push: Boolean,
    val chance_coin: Float,
    val chance_pepper: Float,
    val chance_shield: Float,
    val chance_slowmo: Float,
    val chance_speed: Float
) {
    /**
     * Rolls the bonus of tile t: a coin present where Consts.COINS_PRESENT_POSITION puts one
     * ahead of the progress, otherwise one type picked by the chances, which the upgrades' bonus
     * chance scales unless the set is pushed. Null when the roll picks nothing.
     */
    fun getLCTileBonus(t: LCTile): LCTileBonus? {
        if (BonusesController.unlockedContains("coin") && Consts.COINS_PRESENT_POSITION[Vars.world]?.get(t.myLevel) == t.myN) {
            val pr = Vars.getProgress()
            if (t.myLevel > pr.level || (t.myLevel == pr.level && t.myN > pr.tile))
                return LCTileBonus("coin", 1f, Consts.COINS_PRESENT_AMOUNT)
        }

        val f = if (push) 1f else BonusesController.bonus_chance
        val r = Mate.random()
        var acc = 0f
        for ((type, chance) in listOf("coin" to chance_coin, "pepper" to chance_pepper, "shield" to chance_shield,
                "slow-mo" to chance_slowmo, "speed" to chance_speed)) {
            if (chance <= 0f) continue
            acc += chance * f
            if (r < acc) {
                if (type == "coin") return getCoinBonus()
                return LCTileBonus(type, if (push) 1f else chance)
            }
        }
        return null
    }

    /**
     * A plain one-coin bonus.
     */
    fun getCoinBonus(): LCTileBonus {
        return LCTileBonus("coin", 1f, 1)
    }
}
