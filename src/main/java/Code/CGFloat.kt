/*
 * Lets the code write CGFloat wherever a plain Float is meant.
 */
package Code

/**
 * An alias, not a new type, so CGFloat and Float mix freely.
 */
typealias CGFloat = Float
