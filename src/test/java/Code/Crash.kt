package Code

import host.GameHost

/** Sends the pet on until it crashes (answering no to the no-shields popup), lets the fail screen come in and closes what opens on it. */
fun GameHost.crash() {
    var n = 0
    while (!Index.gui.fail.shown && n++ < 60) {
        if (Index.gui.popup is Popup_EmergencyShield) tapButton("emergency_shield_no") else tap(360f, 640f)
        frames(20)
    }
    if (!Index.gui.fail.shown) throw AssertionError("the pet never crashed")
    frames(120)
    repeat(3) { if (Index.gui.popup != null) { back(); frames(30) } }
}
