package Code

/**
 * The one shared Ref that TempRef hands out: read its value right after the call it was passed
 * to, before the next TempRef.
 */
val refFloat: Ref<Float> = Ref(0f)

fun TempRef(v: Float): Ref<Float> {
    refFloat.value = v
    return refFloat
}
