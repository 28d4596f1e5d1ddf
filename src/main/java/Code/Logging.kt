/*
 * Sends error messages and throwables to the libGDX error log under LOG_TAG, and holds the global
 * logginLevel threshold.
 */
package Code

import com.badlogic.gdx.Gdx

public val LOG_TAG = "Orbia"

public var logginLevel = 2

public fun printError ( message: String ){
    Gdx.app.error(LOG_TAG, message)
}

public fun printError ( message: String, e: Throwable ){
    Gdx.app.error(LOG_TAG, message, e)
}

public fun printError ( e: Throwable){
    printError("Error", e)
}
