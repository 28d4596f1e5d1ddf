package Code

import RenneNor.SKNode
import host.GameHost

/** Taps the button of the open shop's item (p1…p4, f1, f3) where the screen shows it. */
fun GameHost.tapShopItem(name: String) {
    val btn = (Index.gui.popup as Popup_Shop).content.findActor<SKNode>(name).findActor<SKNode>("btn")
    val (x, y) = at(btn).split(" ").map { it.toFloat() }
    tap(x, y)
}
