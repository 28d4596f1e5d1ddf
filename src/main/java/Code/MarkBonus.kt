/*
 * Turns a mark set's bonus key/value pairs into two things: display nodes that label each bonus,
 * and tuning values kept in shared companion fields. An instance wraps one optional array of
 * KeyValue pairs, answers lookups by key and hands the array to MarkBonus_Info. The companion's
 * get_info builds a label or price node for one key and picks white or the current visual set's
 * enemy color, depending on its no_color flag. apply first calls reset, then feeds every pair of
 * the current mark set's bonus into set_value, which checks each value's type before overwriting
 * the matching field.
 */
package Code

import RenneNor.SKLabelNode
import RenneNor.SKNode

/**
 * Wraps one bonus description as an optional array of KeyValue pairs; lookups scan it in array
 * order.
 */
class MarkBonus( dict: Array<KeyValue>?)
{
    val dict: Array<KeyValue>? = dict
    
    /**
     * Passes this bonus's pairs and the first flag straight to a new MarkBonus_Info; nothing here
     * reads the pairs itself.
     */
    fun get_info_node( first: Boolean = false ): MarkBonus_Info
    {
        val info = MarkBonus_Info( dict, first )
        return info
    }
    
    /**
     * Linear scan that returns the value of the first pair whose key matches, so with duplicate
     * keys the earlier pair wins. A null dict, a missing key and a pair stored with a null value
     * all return null, so callers cannot tell them apart.
     */
    fun get_value( key: String ): Any?
    {
        val dict = this.dict
        if ( dict != null )
        {
            for ( kv in dict ) 
            {
                if ( kv.key == key )
                {
                    return kv.value
                }
            }
        }
        
        return null
    }
    
    companion object 
    {
        val DOT_SCALE = 0.2F
        
        // Shared mutable state for the current mark set: set_value overwrites single fields, reset
        // restores the defaults listed here, and apply runs reset and then set_value. Defaults are
        // 0 or false for the values get_info compares with 0 or reads as flags, and 1 for those it
        // compares with 1, except less_monsters, which starts at -1.
        public var shields = 0
        public var pet_speed = 1F
        public var slowmo = 1F
        public var bonus_chance = 0F
        public var bonus_time = 0
        public var pepper_chance = 0F
        public var additional_crystals = 0
        public var super_shield_time = 0
        public var boosters_discount = 1F
        public var super_shield_start = false
        public var free_continue = false
        public var less_monsters = -1F
        public var frighten_monster = 0F
        public var overeaten_peppers = 0F
        public var no_eyes = false
        public var pet_size = 1F
        public var dot = false
        public var no_ads = false
        
        // Можно гарантировать, что всегда вовзращает не null
        public fun get_info( key: String, value1: Any? ): NodeColor
        {
            // Builds the display for one bonus key and returns it with the color the caller should
            // use. no_color starts true, so an unknown key, a null value or a value of the wrong
            // type gives an empty SKNode colored white. Whenever a text or price node is added, it
            // is drawn in the same color that the returned NodeColor carries.
            var no_color = true
            var sprite_color = Visual.set.enemy_color  // Цвет из набора!
            // Packs the enemy color's float channels into one 0xRRGGBB integer, each channel
            // scaled by 255 and truncated. Example: r = 1, g = 0.5, b = 0 gives (255 shl 16) +
            // (127 shl 8) + 0 = 0xFF7F00.
            val greenColor: Int = ((255 * sprite_color.r).toInt() shl 16) +
                    ((255 * sprite_color.g).toInt() shl 8) +
                    (255 * sprite_color.b).toInt()
            // Holds whatever text or price node the matching branch adds; the boolean keys other
            // than free_continue add nothing and only change the color.
            val node = SKNode()
            when (key)
            {
                "shields" ->
                {
                    // Only an actual Int is accepted, so a count that arrives as another numeric
                    // type leaves the node empty. Positive counts get a plus sign and white, e.g.
                    // 2 gives +2; zero or less is shown as is in the enemy color, e.g. 0 gives 0.
                    val value = if (value1 is Int) value1 else null
                    
                    if (value != null)
                    {
                        no_color = value > 0
                        node.addActor(
                            createTextNode(
                                no_color,
                                0xFFFFFF,
                                greenColor,
                                if (no_color) "+" + value else value.toString() + ""
                            )
                        )
                    }
                }
                
                "pet_speed" ->
                {
                    // pet_speed is measured against 1, and white marks a value above it: 1.25
                    // gives a plus sign and 25 percent, while 0.8 gives 0.8 - 1 = -0.2, shown as
                    // -20 percent in the enemy color. Exactly 1 falls into the enemy-color branch
                    // as 0 percent.
                    val value = if (value1 != null) tryToDouble(value1) else null
                    if (value != null)
                    {
                        no_color = value > 1
                        if (no_color)
                        {// больше нормы
                            node.addActor(
                                createTextNode(
                                    no_color,
                                    0xFFFFFF,
                                    greenColor,
                                    "+" + doubleToPercents(value - 1)
                                )
                            )
                        }
                        else
                        { // меньше нормы
                            node.addActor(
                                createTextNode(
                                    no_color,
                                    0xFFFFFF,
                                    greenColor,
                                    doubleToPercents(value - 1)
                                )
                            )
                        }
                    }
                }
                
                "slowmo" ->
                {
                    // slowmo reverses the pet_speed rule: a value below 1 is white and shown as
                    // its negative difference, e.g. 0.9 gives -10 percent, while 1 or more gets a
                    // plus sign and the enemy color, so exactly 1 shows +0 percent.
                    val value = if (value1 != null) tryToDouble(value1) else null
                    if (value != null)
                    {
                        no_color = value < 1
                        if (no_color)
                        {// меньше нормы
                            node.addActor(
                                createTextNode(
                                    no_color, 0xFFFFFF, greenColor, doubleToPercents(
                                        value - 1
                                    )
                                )
                            )
                        }
                        else
                        { // больше нормы
                            node.addActor(
                                createTextNode(
                                    no_color,
                                    0xFFFFFF,
                                    greenColor,
                                    "+" + doubleToPercents(value - 1)
                                )
                            )
                        }
                    }
                }
                
                "boosters_discount" ->
                {
                    // Same rule as slowmo: below 1 is white and carries the difference's own minus
                    // sign, 1 or above is enemy-colored with a plus.
                    val value = if (value1 != null) tryToDouble(value1) else null
                    if (value != null)
                    {
                        no_color = value < 1
                        if (no_color)
                        {// меньше нормы
                            node.addActor(
                                createTextNode(
                                    no_color, 0xFFFFFF, greenColor, doubleToPercents(
                                        value - 1
                                    )
                                )
                            )
                        }
                        else
                        { // больше нормы
                            node.addActor(
                                createTextNode(
                                    no_color,
                                    0xFFFFFF,
                                    greenColor,
                                    "+" + doubleToPercents(value - 1)
                                )
                            )
                        }
                    }
                }
                
                "bonus_chance" ->
                {
                    // bonus_chance is measured against 0 and not shifted, so 0.15 gives +15
                    // percent in white; 0 or less is shown without a plus in the enemy color.
                    val value = if (value1 != null) tryToDouble(value1) else null
                    if (value != null)
                    {
                        no_color = value > 0
                        if (no_color)
                        {// больше нормы
                            node.addActor(
                                createTextNode(
                                    no_color,
                                    0xFFFFFF,
                                    greenColor,
                                    "+" + doubleToPercents(value)
                                )
                            )
                        }
                        else
                        { // меньше нормы
                            node.addActor(
                                createTextNode(
                                    no_color,
                                    0xFFFFFF,
                                    greenColor,
                                    doubleToPercents(value)
                                )
                            )
                        }
                    }
                }
                
                "pepper_chance" ->
                {
                    // no_color is forced true here, so every pepper_chance value is white and
                    // always gets a plus prefix, whatever its sign.
                    val value = if (value1 != null) tryToDouble(value1) else null
                    if (value != null)
                    {
                        no_color = true
                        // больше нормы
                        node.addActor(
                            createTextNode(
                                no_color,
                                0xFFFFFF,
                                greenColor,
                                "+" + doubleToPercents(value)
                            )
                        )
                    }
                }
                
                "bonus_time" ->
                {
                    // Accepts only an Int; the "$" placeholder in the localized seconds template
                    // is replaced by the number, with a plus in front when the value is positive.
                    // Zero or a negative value uses the enemy color and gets no plus.
                    val value = if (value1 is Int) value1 else null
                    
                    if (value != null)
                    {
                        no_color = value > 0
                        if (no_color)
                        {// больше нормы
                            node.addActor(
                                createTextNode(
                                    no_color,
                                    0xFFFFFF,
                                    greenColor,
                                    "+" + Locals.getText("COMMON_secondsShort")
                                        .replace("$", "" + value)
                                )
                            )
                        }
                        else
                        { // меньше нормы
                            node.addActor(
                                createTextNode(
                                    no_color,
                                    0xFFFFFF,
                                    greenColor,
                                    Locals.getText("COMMON_secondsShort").replace(
                                        "$",
                                        "" + value
                                    )
                                )
                            )
                        }
                    }
                }
                
                "super_shield_time" ->
                {
                    // Same layout as bonus_time, but with the minutes template.
                    val value = if (value1 is Int) value1 else null
                    
                    if (value != null)
                    {
                        no_color = value > 0
                        if (no_color)
                        {// больше нормы
                            node.addActor(
                                createTextNode(
                                    no_color,
                                    0xFFFFFF,
                                    greenColor,
                                    "+" + Locals.getText("COMMON_minutesShort")
                                        .replace("$", "" + value)
                                )
                            )
                        }
                        else
                        { // меньше нормы
                            node.addActor(
                                createTextNode(
                                    no_color,
                                    0xFFFFFF,
                                    greenColor,
                                    Locals.getText("COMMON_minutesShort").replace(
                                        "$",
                                        "" + value
                                    )
                                )
                            )
                        }
                    }
                }
                
                "free_continue" ->
                {
                    // Only true adds anything: a price node built from the "$" prefix and the
                    // amount 0, in white. false adds no node and switches the color to the enemy
                    // color.
                    val value = if (value1 is Boolean) value1 else null
                    
                    if (value != null)
                    {
                        no_color = value
                        if (value)
                        {// продолжение за 0
                            node.addActor(
                                createPriceNode(
                                    no_color,
                                    0xFFFFFF,
                                    greenColor,
                                    "$",
                                    "0"
                                )
                            )
                        }
                    }
                }
                
                "no_eyes" ->
                {
                    // Inverted flag: no_eyes true gives the enemy color and false gives white; no
                    // node is added either way.
                    val value = if (value1 is Boolean) value1 else null
                    if (value != null)
                    {
                        no_color = !value
                    }
                }
                
                "no_ads" ->
                {
                    // no_ads, super_shield_start and dot all map true to white and false to the
                    // enemy color, without adding a node.
                    val value = if (value1 is Boolean) value1 else null
                    if (value != null)
                    {
                        no_color = value
                    }
                }
                
                "additional_crystals" ->
                {
                    // Positive counts become a price node with a +$ prefix, e.g. 5 gives +$ and 5
                    // in white. Zero and negative values take the other branch, which uses a -$
                    // prefix and the absolute value in the enemy color, so -3 gives -$ and 3, and
                    // 0 gives -$ and 0.
                    val value = if (value1 is Int) value1 else null
                    if (value != null)
                    {
                        no_color = value > 0
                        if (no_color)
                        {// больше нормы
                            node.addActor(
                                createPriceNode(
                                    no_color,
                                    0xFFFFFF,
                                    greenColor,
                                    "+$",
                                    "" + value
                                )
                            )
                        }
                        else
                        { // меньше нормы
                            node.addActor(
                                createPriceNode(
                                    no_color,
                                    0xFFFFFF,
                                    greenColor,
                                    "-$",
                                    Math.abs(value).toString() + ""
                                )
                            )
                        }
                    }
                }
                
                "super_shield_start" ->
                {
                    val value = if (value1 is Boolean) value1 else null
                    
                    if (value != null)
                    {
                        no_color = value
                    }
                }
                
                "dot" ->
                {
                    val value = if (value1 is Boolean) value1 else null
                    
                    if (value != null)
                    {
                        no_color = value
                    }
                }
                
                "frighten_monster" ->
                {
                    // Only a positive value adds text, shown without a plus, e.g. 0.3 gives 30
                    // percent in white; zero or less leaves the node empty and switches to the
                    // enemy color.
                    val value = if (value1 != null) tryToDouble(value1) else null
                    if (value != null)
                    {
                        no_color = value > 0
                        if (no_color)
                        {// больше нормы
                            node.addActor(
                                createTextNode(
                                    no_color,
                                    0xFFFFFF,
                                    greenColor,
                                    doubleToPercents(value)
                                )
                            )
                        }
                    }
                }
                
                "less_monsters" ->
                {
                    // Only a positive value is shown, prefixed with a minus, so 0.2 appears as -20
                    // percent in white; a value of -1, the companion default, shows nothing and
                    // gets the enemy color.
                    val value = if (value1 != null) tryToDouble(value1) else null
                    if (value != null)
                    {
                        no_color = value > 0
                        if (no_color)
                        {// больше нормы
                            node.addActor(
                                createTextNode(
                                    no_color,
                                    0xFFFFFF,
                                    greenColor,
                                    "-" + doubleToPercents(value)
                                )
                            )
                        }
                    }
                }
                
                "overeaten_peppers" ->
                {
                    // Same as frighten_monster: a positive value appears as a plain percentage in
                    // white, and any other value leaves the node empty.
                    val value = if (value1 != null) tryToDouble(value1) else null
                    if (value != null)
                    {
                        no_color = value > 0
                        if (no_color)
                        {// больше нормы
                            node.addActor(
                                createTextNode(
                                    no_color,
                                    0xFFFFFF,
                                    greenColor,
                                    doubleToPercents(value)
                                )
                            )
                        }
                    }
                }
                
                "pet_size" ->
                {
                    // pet_size follows the slowmo rule: below 1 is white with the negative
                    // difference, e.g. 0.75 gives -25 percent; 1 or more gets a plus and the enemy
                    // color.
                    val value: Double? = if (value1 != null) tryToDouble(value1) else null
                    if (value != null)
                    {
                        no_color = value < 1
                        if (no_color)
                        {// меньше нормы
                            node.addActor(
                                createTextNode(
                                    no_color,
                                    0xFFFFFF,
                                    greenColor,
                                    doubleToPercents(value - 1)
                                )
                            )
                        }
                        else
                        { // больше нормы
                            node.addActor(
                                createTextNode(
                                    no_color,
                                    0xFFFFFF,
                                    greenColor,
                                    "+" + doubleToPercents(value - 1)
                                )
                            )
                        }
                    }
                }
                
                else ->
                {
                }
            }
            
            return NodeColor(node, if (no_color) 0xFFFFFF else greenColor)
        }
        
        // Целые проценты выводятся без дробной части
        private fun doubleToPercents(value: Double): String
        {
            // Passes the signed value * 100 on in both branches, so callers only ever add a plus.
            // The 0.1 tolerance picks the branch: 0.25 gives 25, within 0.1 of a whole number, so
            // the result of Math.round goes to getI; -0.125 gives 12.5, which is 0.5 away from 13,
            // so getString1 receives -12.5. Float error such as 0.8 - 1 = -0.19999999999999996
            // lands in the rounded branch as -20.
            val percents = Math.abs(value * 100)
            return if (Math.abs(percents - Math.round(percents)) >= 0.1f)
                getString1(value * 100) + "%" else getI(
                Math.round(
                    value * 100
                ).toDouble()
            ).toString() + "%"
        }
        
        private fun createPriceNode(
            no_color: Boolean,
            white: Int,
            greenColor: Int,
            s: String,
            s1: String
        ): SKNode
        {
            // Builds a combined label from the prefix s and the amount s1 at size 20, with "$" as
            // currency, colored white or the enemy color according to no_color.
            val labelWithWidth = CombinedLabelNode.getCombinedLabelWithPrice(
                s, 20F, s1, if (no_color) white else greenColor,
                Consts.FONT_B, Consts.FONT_B, center = true, currency = "$", dy = 0F
            )
            val node = labelWithWidth.node
            // Moves the node left by half its reported width, e.g. a width of 60 gives x = -30.
            node.position.x = -labelWithWidth.width * 0.5f
            return node
        }
        
        private fun createTextNode(
            no_color: Boolean,
            white: Int,
            greenColor: Int,
            s: String
        ): SKLabelNode
        {
            // A single label at size 20 with baseline alignment and Consts.FONT_B; only its color
            // depends on no_color.
            return Mate.getNewLabelNode(
                if (no_color) white else greenColor, 20F, 1,
                AlignExt.baseline, Consts.FONT_B, s
            )
        }
        
        public fun reset()
        {
            // Logs when logginLevel is 2 or higher, which the global default of 2 already meets.
            if(logginLevel >= 2) println("MarkBonus :: reset")
            
            shields = 0
            pet_speed = 1F
            slowmo = 1F
            bonus_chance = 0F
            bonus_time = 0
            pepper_chance = 0F
            additional_crystals = 0
            super_shield_time = 0
            boosters_discount = 1F
            super_shield_start = false
            free_continue = false
            less_monsters = -1F
            frighten_monster = 0F
            overeaten_peppers = 0F
            no_eyes = false
            pet_size = 1F
            dot = false
            no_ads = false
        }
        
        public fun apply()
        {
            // Reset comes first, so any key that is missing from the current mark set, or that
            // carries a value of the wrong type, falls back to its default instead of keeping the
            // previous mark set's value.
            reset()
            
            // A mark set with no bonus, or a bonus whose dict is null, leaves every field at its
            // default.
            val dict = MarksController.get_markset_current().bonus?.dict
            
            if (dict != null) {
                
                if(logginLevel >= 2) {
                    println("MarkBonus :: apply >> " + dict)
                }

                // Pairs are applied in array order, so when a key appears twice the later value
                // wins, the opposite of get_value's first-match lookup.
                for ( kv in dict )
                {
                    set_value( kv.key, kv.value )
                }
            }
        }
        
        public fun set_value( key: String, value: Any? ) {
            
            // Each branch checks the type before writing: count keys need an actual Int, flag keys
            // an actual Boolean, and the other keys go through tryToDouble and getF. A null, a
            // mismatched type or an unknown key leaves every field unchanged, and the caller gets
            // no signal that the value was ignored.
            when (key) {
                
                "shields" -> {
                    val value2 = if (value is Int) value else null
                    if ( value2 != null ) shields = value2
                }
                
                "pet_speed" -> {
                    val value2 = if (value != null) tryToDouble(value) else null
                    if ( value2 != null ) pet_speed = getF(value2)
                }
                
                "slowmo" -> {
                    val value2 = if (value != null) tryToDouble(value) else null
                    if ( value2 != null ) slowmo = getF(value2)
                }
                
                "bonus_chance" -> {
                    val value2 = if ( value != null ) tryToDouble(value) else null
                    if ( value2 != null ) bonus_chance = getF(value2)
                }
                
                "bonus_time" -> {
                    val value2 = if (value is Int) value else null
                    if ( value2 != null ) bonus_time = value2
                }
                
                "pepper_chance" -> {
                    val value2 = if (value != null) tryToDouble(value) else null
                    if ( value2 != null ) pepper_chance = getF(value2)
                }
                
                "additional_crystals" -> {
                    val value2 = if (value is Int) value else null
                    if ( value2 != null ) additional_crystals = value2
                }
                
                "super_shield_time" -> {
                    val value2 = if (value is Int) value else null
                    if ( value2 != null ) super_shield_time = value2
                }
                
                "boosters_discount" -> {
                    val value2 = if (value != null) tryToDouble(value) else null
                    if ( value2 != null ) boosters_discount = getF(value2)
                }
                
                "super_shield_start" -> {
                    val value2 = if (value is Boolean) value else null
                    if ( value2 != null ) super_shield_start = value2
                }
                
                "free_continue" -> {
                    val value2 = if (value is Boolean) value else null
                    if ( value2 != null ) free_continue = value2
                }
                
                "less_monsters" -> {
                    val value2 = if (value != null) tryToDouble(value) else null
                    if ( value2 != null ) less_monsters = getF(value2)
                }
                
                "frighten_monster" -> {
                    val value2 = if (value != null) tryToDouble(value) else null
                    if ( value2 != null ) frighten_monster = getF(value2)
                    
                }
                
                "overeaten_peppers" -> {
                    val value2 = if (value != null) tryToDouble(value) else null
                    if ( value2 != null ) overeaten_peppers = getF(value2)
                }
                
                "no_eyes" -> {
                    val value2 = if (value is Boolean) value else null
                    if ( value2 != null ) no_eyes = value2
                }
                
                "pet_size" -> {
                    val value2 = if (value != null) tryToDouble(value) else null
                    if ( value2 != null ) pet_size = getF( value2 )
                }
                
                "dot" -> {
                    val value2 = if (value is Boolean) value else null
                    if ( value2 != null ) dot = value2
                }
                
                "no_ads" -> {
                    val value2 = if (value is Boolean) value else null
                    if ( value2 != null ) {
                        no_ads = value2
                        // Turning no_ads on disables ads only if they are not already disabled;
                        // setting it to false, or a later reset, does not re-enable them.
                        if ( no_ads == true && !adsController.disabled ) adsController.disable()
                    }
                }
            }
        }
    }
    
    
}
