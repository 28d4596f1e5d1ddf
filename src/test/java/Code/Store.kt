package Code

import RenneNor.SKNode
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import host.GameHost
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Gives the device an internet connection; under Robolectric it has none. */
fun GameHost.online() {
    val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val caps = ShadowNetworkCapabilities.newInstance()
    shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
}

/** Taps the button of the open shop's item (p1…p4, f1, f3) where the screen shows it. */
fun GameHost.tapShopItem(name: String) {
    val btn = (Index.gui.popup as Popup_Shop).content.findActor<SKNode>(name).findActor<SKNode>("btn")
    val (x, y) = at(btn).split(" ").map { it.toFloat() }
    tap(x, y)
}
