package Code

import RenneNor.SKNode

/**
 * color is 0xRRGGBB.
 */
class NodeColor(val node: SKNode, val color: Int)
