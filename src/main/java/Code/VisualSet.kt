/*
 * Holds one palette of colours, gradients and numbers, and blends two palettes. interpolateTo
 * builds a new set field by field from this one towards end. It passes the scaled fraction down to
 * VisualSetGradientL and VisualSetGradientR, then overwrites the three music values on the result.
 * The two secondary constructors only rename and reorder arguments into the primary one. cachedW,
 * cachedL and cachedF are written by setW and setWLF and read by isEqualToWLF; nothing else in the
 * class touches them.
 */
package Code

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils

/**
 * glare_color has no default although the parameters before it do, so a positional call must still
 * pass every argument up to glare_color.
 */
class VisualSet(
        val base_color: Color,
        val gr_bg_t: VisualSetGradientL,
        val gr_bg_b: VisualSetGradientL,
        val gr_fr_t: VisualSetGradientL,
        val gr_fr_b: VisualSetGradientL,
        val m1_color: Color,
        val m2_color: Color,
        val gr_m1: VisualSetGradientR,
        val gr_m2: VisualSetGradientR,
        val enemy_color: Color,
        val map_enemy_color: Color,
        val popup_bg_color: Color,
        val popup_plate_color: Color,
        val popup_plate_color_noblur: Color,
        val bottom_plate_color: Color,
        val petglow_alpha: Float = 0f,
        val petglow_color: Color = Color.WHITE,
        val petglow_size: Float = Consts.PET_R * 2 * Pet.scale,
        val petface_color: Color = Color.BLACK,
        val bgpart_n: Int = 80,
        val bgpart_color: Color = Color.WHITE,
        val bgpart_alpha: Float = 0.85f,
        val bgpart_speed: Float = 1.0f,
        val shadow_alpha: Float = 0f,
        val glare_color: Color,
        
        private var music_main: Float = 1.0f,
        music_hihat: Float = 0.0f,
        music_bass: Float = 0.0f
) {
    /**
     * Visual_W2's names. Each value takes the field at its place among the fields of its type
     * (colours, left and right gradients, numbers, in declaration order), as Visual_W1000's
     * names do; cloudsOpacity, left out by four of the six sets, falls back to music_bass's 0.
     */
    constructor(topColor: Color, midLeftGradient: VisualSetGradientL, midCenterGradient: VisualSetGradientL,
        midRightGradient: VisualSetGradientL, bottomLeftGradient: VisualSetGradientL, bottomCenterColorA: Color,
        bottomCenterColorB: Color, topRightGradient: VisualSetGradientR, topRightGradientInner: VisualSetGradientR,
        bottomRightColorA: Color, bottomRightColorB: Color, bottomRightColorC: Color, barsLeftColorA: Color,
        barsLeftColorB: Color, barsRightColorA: Color, barsRightColorB: Color, barsOpacity: Float, treesColor: Color,
        streetX: Float, streetColor: Color, streetWidth: Int, headOpacity: Float, headY: Float, platformOpacity: Float,
        starsColor: Color, starsOpacity: Float, sunOpacity: Float, cloudsOpacity: Float = 0f
    ) : this(topColor, midLeftGradient, midCenterGradient, midRightGradient, bottomLeftGradient, bottomCenterColorA,
        bottomCenterColorB, topRightGradient, topRightGradientInner, bottomRightColorA, bottomRightColorB,
        bottomRightColorC, barsLeftColorA, barsLeftColorB, barsRightColorA, barsOpacity, barsRightColorB, streetX,
        treesColor, streetWidth, streetColor, headOpacity, headY, platformOpacity, starsColor, starsOpacity,
        sunOpacity, cloudsOpacity)

    companion object {
        /** Visual_W1000's names, one for each parameter of the primary constructor, in its order. */
        operator fun invoke(bgColor: Color, gradientL1: VisualSetGradientL, gradientL2: VisualSetGradientL,
            gradientL3: VisualSetGradientL, gradientL4: VisualSetGradientL, yellowL1: Color, yellowL2: Color,
            gradientR1: VisualSetGradientR, gradientR2: VisualSetGradientR, orangeL1: Color, orangeL2: Color,
            orangeL3: Color, orangeR1: Color, orangeR2: Color, orangeR3: Color, orangeHLS: Float, orangeH: Color,
            starSize: Float, starColor: Color, alpha: Int, alternateStars: Color, whiteStarsL: Float,
            whiteStarsSize: Float, whiteStarsYOffset: Float, whiteStarsColor: Color, starsLS: Float, starsL: Float,
            saturation: Float
        ) = VisualSet(bgColor, gradientL1, gradientL2, gradientL3, gradientL4, yellowL1, yellowL2, gradientR1,
            gradientR2, orangeL1, orangeL2, orangeL3, orangeR1, orangeR2, orangeR3, orangeHLS, orangeH, starSize,
            starColor, alpha, alternateStars, whiteStarsL, whiteStarsSize, whiteStarsYOffset, whiteStarsColor,
            starsLS, starsL, saturation)
    }

    /**
     * music_hihat and music_bass copy their constructor parameters into properties readable from
     * outside, while music_main stays a private constructor property; all three can be changed
     * only inside this class, as interpolateTo does.
     */
    var music_hihat = music_hihat
        private set
    var music_bass = music_bass
        private set

    /**
     * These start at -1 and -1f, so isEqualToWLF is false until a setter stores values, unless a
     * caller passes exactly those numbers.
     */
    private var cachedW = -1
    private var cachedL = -1
    private var cachedF = -1f
    
    /**
     * Returns this itself for f at or below 0 and end itself at or above 1, not copies, so callers
     * then share that instance and its cache fields. In between, every visual value moves by x = f
     * * 0.6. For example, f = 0.5 gives x = 0.3, so a petglow_alpha going from 0 towards 1 becomes
     * 0.3. The blend reaches at most about 60% just below f = 1, and then end is returned whole.
     */
    fun interpolateTo(end: VisualSet, f: Float): VisualSet {
        if (f <= 0f) return this
        if (f >= 1f) return end
        val x = f * 0.6f
        // Each Color is copied with cpy() before lerp, because libGDX lerp changes the colour it
        // is called on. bgpart_n goes through getF, MathUtils.round and getI, so the count comes
        // back as an Int.
        val r_vs = VisualSet(
                base_color.cpy().lerp(end.base_color, x),
                gr_bg_t.interpolateTo(end.gr_bg_t, x),
                gr_bg_b.interpolateTo(end.gr_bg_b, x),
                gr_fr_t.interpolateTo(end.gr_fr_t, x),
                gr_fr_b.interpolateTo(end.gr_fr_b, x),
                m1_color.cpy().lerp(end.m1_color, x),
                m2_color.cpy().lerp(end.m2_color, x),
                gr_m1.interpolateTo(end.gr_m1, x),
                gr_m2.interpolateTo(end.gr_m2, x),
                enemy_color.cpy().lerp(end.enemy_color, x),
                map_enemy_color.cpy().lerp(end.map_enemy_color, x),
                popup_bg_color.cpy().lerp(end.popup_bg_color, x),
                popup_plate_color.cpy().lerp(end.popup_plate_color, x),
                popup_plate_color_noblur.cpy().lerp(end.popup_plate_color_noblur, x),
                bottom_plate_color.cpy().lerp(end.bottom_plate_color, x),
                (petglow_alpha + (end.petglow_alpha - petglow_alpha) * f * 0.6f),
                petglow_color.cpy().lerp(end.petglow_color, x),
                (petglow_size + (end.petglow_size - petglow_size) * f * 0.6f),
                petface_color.cpy().lerp(end.petface_color, x),
                getI(MathUtils.round(getF(bgpart_n) + (getF(end.bgpart_n) - getF(bgpart_n)) * f * 0.6f)),
                bgpart_color.cpy().lerp(end.bgpart_color, x),
                (bgpart_alpha + (end.bgpart_alpha - bgpart_alpha) * f * 0.6f),
                (bgpart_speed + (end.bgpart_speed - bgpart_speed) * f * 0.6f),
                (shadow_alpha + (end.shadow_alpha - shadow_alpha) * f * 0.6f),
                glare_color.cpy().lerp(end.glare_color, x)
        )
        
        // The music values use getSwf(f) * 0.8 as their fraction instead of x. They are set after
        // construction because the call above leaves them at their defaults.
        r_vs.music_main  = music_main  + (end.music_main  - music_main ) * getSwf(f) * 0.8f 
        r_vs.music_hihat = music_hihat + (end.music_hihat - music_hihat) * getSwf(f) * 0.8f 
        r_vs.music_bass  = music_bass  + (end.music_bass  - music_bass ) * getSwf(f) * 0.8f 
        
        return r_vs
    }
    
    /**
     * Compares all three values exactly, f included, so a cached f that differs only by float
     * rounding counts as a mismatch.
     */
    fun isEqualToWLF(w: Int, l: Int, f: Float) =
        if(cachedW != w) false
        else if(cachedL != l) false
        else if(cachedF != f) false
        else true
    
    /**
     * setW changes only the W part; L and F keep what an earlier setWLF stored, or their initial
     * -1.
     */
    fun setW(w: Int) { cachedW = w }
    fun setWLF(w: Int, l: Int, f: Float) {
        cachedW = w
        cachedL = l
        cachedF = f
    }
}
