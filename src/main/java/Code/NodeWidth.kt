/*
 * Pairs a scene node with a float width; both are fixed at construction.
 */
package Code

import RenneNor.SKNode

class NodeWidth(val node: SKNode, val width: Float)
