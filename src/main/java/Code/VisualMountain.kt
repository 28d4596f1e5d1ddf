package Code

class VisualMountain(
    val name: String = "0",
    x: Float,
    y: Float,
    val anchor_x: Float = 0.5f,
    val anchor_y: Float = 1f,
    scale_x: Float = 1f,
    scale_y: Float = 1f,
    scale: Float = 1f
) {
    val x = Consts.SIZED_FLOAT(x)
    val y = Consts.SIZED_FLOAT(y)
    /**
     * Overall scale multiplies each axis: 2 × 0.5 gives 1.
     */
    val scale_x = scale_x * scale
    val scale_y = scale_y * scale

    /** Visual_W1000's names: reflected (-1 mirrors) is the x scale and wave the y scale. */
    constructor(texture: String, X: Float, Y: Float, scale: Float, wave: Float = 1f, reflected: Float = 1f) :
        this(texture, X, Y, scale_x = reflected, scale_y = wave, scale = scale)
}
