/*
 * Builds the popup shown when the progress upgrade changes: it compares the current upgrade with
 * its previous one, sizes the window by how many properties differ, and lists a quest line and one
 * changelog row per changed property. prepare does all the layout, taking each row's y from
 * shift_next_t_pos_y so rows stack in the order they are added. Changelog rows go into a child
 * node that is centred only after every row exists, because its width is known only then. update
 * counts calls while the tutorial flag is on.
 */
package Code

import Code.Consts.Companion.BONUS_SIZE_POPUP
import Code.Consts.Companion.FONT_B
import Code.Consts.Companion.FONT_L
import Code.Consts.Companion.SCENE_HEIGHT
import Code.Consts.Companion.SIZE_30
import Code.Consts.Companion.TXT_S_SIZE
import RenneNor.SKNode
import RenneNor.SKSpriteNode
import kotlin.math.abs

class Popup_UnlockedUpgrade : SimplePopup() {

    override fun prepare() {
        with_tutor_counter = true
        // Sets the target page to "upgr" only when none is set yet, so an earlier choice is kept.
        if(Gui_Fail_SmartPages.target_page == "") Gui_Fail_SmartPages.target_page = "upgr"

        zPosition = 1000f

        val g_upgr = BonusesController.getProgressUpgrade()
        // With no previous upgrade the current one is compared with itself; a null upgrade leaves
        // changes at 0, which sends prepare to close().
        val prev = g_upgr?.getPrev() ?: g_upgr
        val changes = g_upgr?.changesNumberWith(prev!!) ?:0

        // Height changes by one small-text line per change beyond three: 5 changes add 2 lines and
        // 1 change removes 2 lines from the base of 46.5% of the scene.
        height = SCENE_HEIGHT * 0.465f + Consts.TXT_S_VSPACE * (changes-3)
        withContinueButton = true
        headerText = Locals.getText("POPUP_UNLOCKED_UPGRADE_header")

        super.prepare()

        // Content is built only when there is an upgrade and at least one changed property;
        // otherwise the popup closes right after the base layout.
        if(g_upgr != null && prev != null && changes >0) {
            //Game Content
            shift_next_t_pos_y(0.8f)
            val bonus = SKSpriteNode(TexturesController.get("bonus_upgrade"))
            bonus.size.width = BONUS_SIZE_POPUP.width
            bonus.size.height = BONUS_SIZE_POPUP.height
            // The result of this shift becomes the icon's y, while the earlier 0.8 shift is used
            // only for spacing.
            bonus.position.y = shift_next_t_pos_y(3f)
            content.addActor(bonus)
            //changelog
            val changelog = SKNode()
            changelog.position.y = 0f
            content.addActor(changelog)
            //quest
            val next = g_upgr.getNext()
            if(next != null) {
                val m = g_upgr.getReward()
                val tilenum: Int
                val questTextA: String
                val questTextB: String
                // Same level means the next goal is a tile within it, shown as next.tile - 1;
                // otherwise the goal names a level, shown as next.level + 1, so a next level of 4
                // shows 5.
                if(next.level == g_upgr.level) {
                    tilenum = next.tile - 1
                    questTextA = Locals.getText("FAIL_UPGRADE_textQuestDA")
                    questTextB = Locals.getText("FAIL_UPGRADE_textQuestDB")
                } else {
                    tilenum = next.level + 1
                    questTextA = Locals.getText("FAIL_UPGRADE_textQuestLA")
                    questTextB = Locals.getText("FAIL_UPGRADE_textQuestLB")
                }
                // The tile or level number goes in the "#" price slot with a 0.7 icon scale; the
                // second line shows the reward m without those options.
                val n1 = CombinedLabelNode.getCombinedLabelWithPrice(questTextA, TXT_S_SIZE, "$tilenum", 0xFFFFFF, FONT_B, null, price = "#", icon_scale = 0.7f)
                val n2 = CombinedLabelNode.getCombinedLabelWithPrice(questTextB, TXT_S_SIZE, "$m", 0xFFFFFF, FONT_B, null)
                // Shifting each line left by half its width centres it on x = 0.
                n1.node.position.x = -0.5f * n1.width
                n2.node.position.x = -0.5f * n2.width
                n1.node.position.y = shift_next_t_pos_y(0f)
                n2.node.position.y = shift_next_t_pos_y(0f)
                content.addActor(n1.node)
                content.addActor(n2.node)
            } else {
                // With no further upgrade, two fixed last-tier lines replace the quest.
                val n1 = Mate.getNewLabelNode(0xFFFFFF, TXT_S_SIZE, 0, 0, FONT_L, Locals.getText("FAIL_UPGRADE_textQuestLastTA") )
                n1.position.y = shift_next_t_pos_y(0f)
                val n2 = Mate.getNewLabelNode(0xFFFFFF, TXT_S_SIZE, 0, 0, FONT_L, Locals.getText("FAIL_UPGRADE_textQuestLastTB") )
                n2.position.y = shift_next_t_pos_y(0f)
                content.addActor(n1)
                content.addActor(n2)
            }
            shift_next_t_pos_y(0.5f)
            val t = Locals.getText("POPUP_UNLOCKED_UPGRADE_text")
            addText(t, false, 1f, color = 0xFFFFFF)
            //create changelog
            var label: SKNode
            // Deltas are drawn 5% larger than the base text; dt is each icon's offset from its row
            // origin, left by 0.55 and up by 0.4 of an icon width.
            val ts = Consts.TXT_S_SIZE*1.05f
            val dt = CGPoint(-Consts.SIZE_30.width *0.55f, Consts.SIZE_30.width *0.4f)
            val col = Visual.set.enemy_color
            // enemy color packed as 0xRRGGBB
            val downgradeColor = (((col.r*255f).toInt() shl 16) + ((col.g*255f).toInt() shl 8)) + (col.b*255f).toInt()
            // Each changed property adds one row, its name plus a delta that is white for a gain
            // and downgradeColor for a loss, with a SIZE_30 icon placed at dt from the row.
            if(g_upgr.eyes != prev.eyes) {
                label = if(g_upgr.eyes) {
                    CombinedLabelNode.getCombined2(Locals.getText("FAIL_UPGRADE_textEyes"), Consts.TXT_S_SIZE, 0xFFFFFF, FONT_L,
                            Locals.getText("POPUP_UNLOCKED_UPGRADE_eyesFound"), ts, 0xFFFFFF, FONT_B).node
                } else {
                    CombinedLabelNode.getCombined2(Locals.getText("FAIL_UPGRADE_textEyes"), Consts.TXT_S_SIZE, 0xFFFFFF, FONT_L,
                            Locals.getText("POPUP_UNLOCKED_UPGRADE_eyesStolen"), ts, downgradeColor, FONT_B).node
                }
                label.position.x = 0f
                label.position.y = shift_next_t_pos_y(0f)
                changelog.addActor(label)
                val icon = SKSpriteNode(TexturesController.get("gui_icon_pop_eyes"))
                icon.size.width = SIZE_30.width
                icon.size.height = SIZE_30.height
                icon.position.set(label.position.x + dt.x, label.position.y + dt.y)
                changelog.addActor(icon)
            }
            if(g_upgr.shields != prev.shields) {
                label = if(g_upgr.shields > prev.shields) {
                    // The row shows the old count and then the signed difference, so 2 shields
                    // becoming 3 reads with 2 and +1.
                    CombinedLabelNode.getCombined2(Locals.getText("FAIL_UPGRADE_textShields") + " "+prev.shields, Consts.TXT_S_SIZE, 0xFFFFFF, FONT_L,
                            "+"+(g_upgr.shields-prev.shields), ts, 0xFFFFFF, FONT_B, 0f).node
                } else {
                    CombinedLabelNode.getCombined2(Locals.getText("FAIL_UPGRADE_textShields") + " "+prev.shields, Consts.TXT_S_SIZE, 0xFFFFFF, FONT_L,
                            "-"+(prev.shields-g_upgr.shields), ts, downgradeColor, FONT_B, 0f).node
                }
                label.position.x = 0f
                label.position.y = shift_next_t_pos_y(0f)
                changelog.addActor(label)
                val icon = SKSpriteNode(TexturesController.get("gui_icon_pop_shields"))
                icon.size.width = SIZE_30.width
                icon.size.height = SIZE_30.height
                icon.position.set(label.position.x + dt.x, label.position.y + dt.y)
                changelog.addActor(icon)
            }
            if(g_upgr.pet_speed != prev.pet_speed) {
                label = if(g_upgr.pet_speed > prev.pet_speed) {
                    // Both the old speed and the absolute difference pass through
                    // Mate.float2Percent; luck below is formatted the same way.
                    CombinedLabelNode.getCombined2(Locals.getText("FAIL_UPGRADE_textDashSpeed") + " "+ Mate.float2Percent(prev.pet_speed),
                            Consts.TXT_S_SIZE, 0xFFFFFF, FONT_L,
                            "+"+Mate.float2Percent(g_upgr.pet_speed-prev.pet_speed), ts, 0xFFFFFF, FONT_B, 0f).node
                } else {
                    CombinedLabelNode.getCombined2(Locals.getText("FAIL_UPGRADE_textDashSpeed") + " "+ Mate.float2Percent(prev.pet_speed),
                            Consts.TXT_S_SIZE, 0xFFFFFF, FONT_L,
                            "-"+Mate.float2Percent(prev.pet_speed-g_upgr.pet_speed), ts, downgradeColor, FONT_B, 0f).node
                }
                label.position.x = 0f
                label.position.y = shift_next_t_pos_y(0f)
                changelog.addActor(label)
                val icon = SKSpriteNode(TexturesController.get("gui_icon_pop_pet_speed"))
                icon.size.width = SIZE_30.width
                icon.size.height = SIZE_30.height
                icon.position.set(label.position.x + dt.x, label.position.y + dt.y)
                changelog.addActor(icon)
            }
            if(g_upgr.luck != prev.luck) {
                label = if(g_upgr.luck > prev.luck) {
                    CombinedLabelNode.getCombined2(Locals.getText("FAIL_UPGRADE_textBonusChance") + " "+ Mate.float2Percent(prev.luck),
                            Consts.TXT_S_SIZE, 0xFFFFFF, FONT_L,
                            "+"+Mate.float2Percent(g_upgr.luck-prev.luck), ts, 0xFFFFFF, FONT_B, 0f).node
                } else {
                    CombinedLabelNode.getCombined2(Locals.getText("FAIL_UPGRADE_textBonusChance") + " "+ Mate.float2Percent(prev.luck),
                            Consts.TXT_S_SIZE, 0xFFFFFF, FONT_L,
                            "-"+Mate.float2Percent(prev.luck-g_upgr.luck), ts, downgradeColor, FONT_B, 0f).node
                }
                label.position.x = 0f
                label.position.y = shift_next_t_pos_y(0f)
                changelog.addActor(label)
                val icon = SKSpriteNode(TexturesController.get("gui_icon_pop_luck"))
                icon.size.width = SIZE_30.width
                icon.size.height = SIZE_30.height
                icon.position.set(label.position.x + dt.x, label.position.y + dt.y)
                changelog.addActor(icon)
            }
            // Centres the group once all rows exist: icons stick out left of x = 0, so half an
            // icon plus |dt.x| is added back; a width of 200 with icon width 30 gives -100 + 15 +
            // 16.5 = -68.5.
            changelog.position.x = -0.5f * changelog.calculateAccumulatedFrame().width + 0.5f*Consts.SIZE_30.width + abs(dt.x)

        } else {
            // Nothing to list, so the popup is closed instead of shown empty.
            close()
        }
    }

    override fun update() {
        if(with_tutor_counter) {
            // Counts updates while the flag is on, stopping at 100000 so the counter stops
            // growing.
            if(Vars.tutor_watched_upgrade_counter < 100000) Vars.tutor_watched_upgrade_counter++
        }
        super.update()
    }

}
