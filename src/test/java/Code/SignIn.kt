package Code

import host.GameHost

/** Lets the title come in, taps its Google Play button and signs in on Google's screen. */
fun GameHost.signInFromTitle() {
    frames(180)
    tapButton("title_gc")
    frames(90)
    signIn()
    frames(90)
}
