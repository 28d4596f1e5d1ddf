/*
 * A reusable GUI button node: it draws an image with an optional background, text labels and an
 * add-on node, follows touches, and on release passes its action string and parameters to
 * ButtonsController. A caller runs prepare first, which builds mc and imgM, sets ready and
 * registers the button with touchesController. Until then, and after close clears ready, the touch
 * handlers and update do nothing. Touch handlers, setFocus, show and hide only change flags and
 * target values. Each frame, update eases the node toward its show or hide target, eases imgM
 * toward mainTargetScale and mainTargetRotation, and runs a pulsing animation while important is
 * set.
 */
package Code

import RenneNor.SKLabelNode
import RenneNor.SKNode
import RenneNor.SKSpriteNode
import RenneNor.SKTexture
import RenneNor.gameAnimF
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils
import kotlin.math.abs
import kotlin.math.max

/**
 * Subclasses hook in through the open members onPrepare, onUpdate, update, show, setFocus and
 * close.
 */
open class SimpleButton : SKNode() {

    companion object {
        private val focusOnColor: Color = Color(1f, 1f, 1f, 1f)
        /**
         * Tint applied to imgM on tvOS in prepare, with a blend factor of 1.
         */
        private val focusOffColor: Color = Color(1f, 1f, 1f, 1f)
    }


    /**
     * Base size from prepare; the touch test in onTouchesMoved multiplies it by the node's xScale
     * and yScale.
     */
    private var _height = 0f
    private var _width = 0f

    private var atPopUp = false
    var attentionSign: Gui_AttentionSign? = null
    private var bg: SKSpriteNode? = null
    private var callbackAction: (()->Unit)? = null
    /**
     * hideDelay and showDelay are copied into updateDelay, which update counts down by gameAnimF;
     * the setters describe them as frames.
     */
    private var hideDelay = 0f
    var imgM: SKSpriteNode? = null
        private set
    var important = false
    /**
     * Phase of the wobble in update; it is reset to 0 when the envelope drops to zero, while the
     * button is pressed, and by resetImportantTransforms.
     */
    private var importantCounter = 0f
    private var importantLock = false
    /**
     * Drives the slow envelope sin(counter*0.02) that fades the pulse in and out; setShowTransform
     * seeds it from the show x position.
     */
    private var importantVisibilityCounter = 0f

    private var importantWasCounter = 0

    private var isBackButton = false
    @set:JvmName("menuButtonSet") var menuButton = false
    var layer = 0

    private var loadingSign: Gui_VideoLoadingSign? = null
    private var lockOnTap = false
    /**
     * Set to lockOnTapLockTime on release when lockOnTap is on; ignoring() rejects touches while
     * it is above zero, and update counts it down.
     */
    private var lockOnTapCounter = 0f
    var locked = false
    /**
     * Rotation target for imgM; update applies it directly, without easing.
     */
    private var mainTargetRotation = 0f

    var onFocus = false

    var onFocus_yFix = 0f
    private var onSwiper = false
    private var onUpdateEvent: SimpleEvent1<SimpleButton>? = null
    var paramBool = false
    private var ready = false

    private var scrollLock = false

    private var secondLabel: SKLabelNode? = null

    private var showDelay = 0f

    private var textLabel: SKLabelNode? = null

    private var textUnderLine: SimpleButton_TextUnderLine? = null

    private var touchAtButton = false

    /**
     * True only once update finds position, scale and alpha within the thresholds of the current
     * show or hide target; show, hide and every tween step reset it first.
     */
    private var tweenDone = false
    private var updateDelay = 0f

    private var withHideTransform = false

    private var withLockedState = false

    private var withShowTransform = false
    /**
     * Scale target while a touch rests on the button, so a pressed button eases to 95% of its
     * size.
     */
    private var touchScale = 0.95f
    var tapSound = "button_clicked"
    var paramInt = -1
    var paramInt2 = -1
    var paramString = ""
    var shown = true
        private set
    val mc = SKNode()

    val addon = SKNode()

    /**
     * "~" means no text for that state: A is shown normally, and L is shown instead while locked
     * when withLockedState is on.
     */
    private var textInLableA = ""
    private var textInLableL = ""
    var showPos: CGPoint = CGPoint(0f, 0f)
        private set
    private var showAlpha = 1f
    private var showScale = 1f

    /**
     * Multipliers on every scale written to the node and to imgM; yScale is always taken from
     * abs(xScale)*scaleYF, so a negative xScale mirrors horizontally without flipping vertically.
     */
    private var scaleXF = 1f
    private var scaleYF = 1f
    var hidePos: CGPoint = CGPoint(0f, 0f)
        private set
    private var hideAlpha = 1f
    private var hideScale = 1f
    var action = ""
        private set
    /**
     * Last value passed to setZ; prepare applies the default of 100.
     */
    var zPos = 100f
        private set

    private var mainTargetScale = 1f

    private var importantWithRotation = true
    private var importantWithScale = true
    private var importantScalePower = 0.5f
    private var importantRotationPower = 0.5f
    private var lockOnTapLockTime = Consts.LOCK_BUTTON_TAP_TIME_FOR_IAP


    /**
     * Works only after prepare and before close, because it needs imgM, and only once per button.
     * A bg_size that is missing from Consts.BTN_BG_SIZE adds nothing. The background is square,
     * with its side taken from that table, and is then scaled by scale; with emptyBg it is a
     * sprite with no texture.
     */
    fun addBg(bg_size: String, scale: Float = 1f, withImpAnim: Boolean = false, emptyBg: Boolean = false) {
        if (imgM == null) {
            return
        }

        if (bg != null) {
            return
        }

        val bgSize = Consts.BTN_BG_SIZE[bg_size]
        if (bgSize != null) {
            if (emptyBg) {
                bg = SKSpriteNode()
            } else {
                bg = SKSpriteNode(TexturesController.get("gui_btn_bg_$bg_size"))
            }

            bg!!.size.width = bgSize
            bg!!.size.height = bgSize
            bg!!.setScale(scale)

            imgM!!.addActor(bg!!)
            // A z of -0.1 places it under imgM's children that sit at z 0 or higher.
            bg!!.zPosition = -0.1f

            if (withImpAnim) {
                addImpAnim(bgSize, bg!!)
            }
        }
    }

    fun addImpAnim(size: Float, at: SKNode) {
        // tvOS gets no SimpleButton_BgImpAnim.
        if (Consts.OS_tvOS) {
            return
        }

        val anim = SimpleButton_BgImpAnim()
        anim.prepare(size, this)
        at.addActor(anim)
    }


    open fun close() {


        // This guard makes a second close a no-op and makes close do nothing before prepare.
        if (!ready) {
            return
        }

        ready = false


        // Removing the button from touchesController first stops touch dispatch to a button that
        // is being torn down.
        touchesController.remButtonFromList(this)

        val attentionSign = attentionSign
        if (attentionSign != null) {
            attentionSign.close()
        }
        this.attentionSign = null

        val loadingSign = loadingSign
        if (loadingSign != null) {
            loadingSign.close()
        }
        this.loadingSign = null

        Mate.removeAllNodes(this)

        // With imgM null, later addBg and setAdditionalTouchBorder calls and update's imgM easing
        // all skip it.
        imgM = null

        val textLabel = textLabel
        if (textLabel != null) {
            textLabel.close()
            this.textLabel = null

        }

        val secondLabel = secondLabel
        if (secondLabel != null) {
            secondLabel.close()
            this.secondLabel = null

        }

    }

    fun getTweenDone(): Boolean {
        return tweenDone
    }

    fun get_height(): Float {
        return _height
    }

    fun get_width(): Float {
        return _width
    }


    /**
     * Only flips flags. Update first waits out updateDelay, then tweens toward hidePos. Without a
     * setHideTransform call, the button stays where it is and stops pulsing.
     */
    fun hide() {


        shown = false

        tweenDone = false

        updateDelay = hideDelay

        val attentionSign = attentionSign
        if (attentionSign != null) {
            attentionSign.onBtnHide()
        }


    }


    /**
     * Rejects a touch if any of these holds, checked in order: not prepared or already closed,
     * node hidden, not shown, locked, scrollLock, tap cooldown running, or the global
     * ButtonsController lock.
     */
    fun ignoring(): Boolean {

        if (!ready) {
            return true
        }

        if (isHidden) {
            return true
        }

        if (!shown) {
            return true
        }

        if (locked) {
            return true
        }

        if (scrollLock) {
            return true
        }

        if (lockOnTap && lockOnTapCounter > 0f) {
            return true
        }

        if (ButtonsController.locked) {
            return true
        }

        return false


    }

    fun onTouchesBegan(touches: Set<UITouch>) {
        if (ignoring()) {
            return
        }




        setTouchWithButton(true)


        //cool off
        if (!importantLock) {
            // Unless setImportantLock(true) was called, a touch clears important, so update stops
            // the pulse and resets imgM's pulse transforms.
            important = false
        }

        ButtonsController.onButtonTouchBegan(action, this)

    }

    fun onTouchesEnded(force: Boolean = false) {
        // Even a rejected release clears the pressed state, so imgM does not stay shrunk.
        if (ignoring()) {
            setTouchWithButton(false)
            return
        }


        // Fires only if the touch is still on the button by onTouchesMoved's hit test, or if force
        // is set.
        if (touchAtButton || force) {


            if (lockOnTap) {
                lockOnTapCounter = lockOnTapLockTime.toFloat()
            }



            // The parameters are written to ButtonsController before doAction, so the handler for
            // action can read them from there.
            ButtonsController.paramInt = paramInt
            ButtonsController.paramBool = paramBool
            ButtonsController.paramString = paramString
            ButtonsController.btnX = position.x
            ButtonsController.btnY = position.y
            ButtonsController.btnAtPopUp = atPopUp


            ButtonsController.doAction(action, this)


            // The per-button callback runs after the shared action handler.
            if (callbackAction != null) {
                callbackAction!!()
            }


            if (attentionSign != null) {
                attentionSign!!.onBtnClick()
            }


        }

        setTouchWithButton(false)

    }

    /**
     * Tests the first touch against a box centred on mc.position, with half sizes
     * xScale*0.5*_width and yScale*0.5*_height. For _width 100, xScale 1 and mc at x 0, the touch
     * x must lie strictly between -50 and 50, so a point exactly on the edge counts as outside.
     * Sliding off the box unpresses the button, and the later release then fires nothing.
     */
    fun onTouchesMoved(touches: Set<UITouch>) {
        if (ignoring()) {
            return
        }


        if (!touches.isEmpty()) {
            val touch = touches.first()
            val location = touch.location(this)

            if (location.x < mc.position.x + xScale * 0.5f * _width
                && location.x > mc.position.x - xScale * 0.5f * _width
                && location.y < mc.position.y + yScale * 0.5f * _height
                && location.y > mc.position.y - yScale * 0.5f * _height) {
                setTouchWithButton(true)
            } else {
                setTouchWithButton(false)
            }
        }
    }


    open fun onPrepare() {
    }

    /**
     * Must run before any other method. The texture comes from imageName if given, else from
     * texture, else there is none. updateLockState needs imgM, so it runs only after imgM exists.
     * ready is set before setZ and registration, and onPrepare runs last, so subclass code sees a
     * complete, registered button.
     */
    fun prepare(action: String = "", size: CGSize, imageName: String? = null, texture: SKTexture? = null, withLockedState: Boolean = false, addOnImage: Boolean = false, isBackButton: Boolean = false) {
        this.action = action
        this.withLockedState = withLockedState
        this.isBackButton = isBackButton


        _width = size.width
        _height = size.height
        mainTargetScale = 1f


        addActor(mc)

        imgM = SKSpriteNode()

        if (imageName != null) {
            imgM!!.texture = TexturesController.get(imageName)

        } else if (texture != null) {
            imgM!!.texture = texture

        } else {
            imgM!!.texture = null
        }

        imgM!!.size.width = _width
        imgM!!.size.height = _height

        if (Consts.OS_tvOS) {
            imgM!!.colorBlendFactor = 1f
            imgM!!.color = focusOffColor
        }

        mc.addActor(imgM!!)


        if (withLockedState) {
            updateLockState()
        }



        ready = true



        val existImage = imgM
        // With addOnImage, the addon follows imgM's press scale and pulse; otherwise it sits on
        // the button node and moves only with the show and hide tweens.
        if (addOnImage && existImage != null) {
            existImage.addActor(addon)

        } else {
            addActor(addon)

        }


        setZ(zPos)

        touchesController.addButtonInList(this, isBackButton)



        onPrepare()




    }


    open fun onUpdate() {
    }

    /**
     * Snaps imgM to neutral scale and rotation at once instead of easing. update calls it every
     * frame while the button is shown, untouched and not pulsing, so after a release imgM jumps
     * back rather than easing.
     */
    fun resetImportantTransforms() {

        importantCounter = 0f
        mainTargetScale = 1f
        mainTargetRotation = 0f



        val existImgM = imgM
        if (existImgM == null) {
            return
        }

        if (existImgM == null) {
            return
        }

        if (existImgM.xScale != mainTargetScale) {
            existImgM.xScale = mainTargetScale * scaleXF
            existImgM.yScale = abs(existImgM.xScale) * scaleYF
        }

        if (existImgM.zRotation != mainTargetRotation) {
            existImgM.zRotation = mainTargetRotation
        }
    }


    fun setAdditionalTouchBorder(x: Float) {
        imgM?.setAdditionalTouchBorder(x)
    }

    /**
     * important doubles as the focus state, so focusing also starts the pulse in update when the
     * button is not locked. Focused labels get full alpha and Consts.FONT_B; unfocused labels get
     * half alpha and Consts.FONT_L. The early return skips restyling when focus is unchanged since
     * the last call.
     */
    open fun setFocus(focused: Boolean) {

        important = focused

        if (important == onFocus) {
            return
        }

        val textLabel_ = textLabel

        if (textLabel_ != null) {
            if (important) {


                textLabel_.alpha = 1f
                secondLabel?.alpha = 1f

                textLabel_.fontName = Consts.FONT_B


            } else {
                textLabel_.alpha = 0.5f
                secondLabel?.alpha = 0.5f

                textLabel_.fontName = Consts.FONT_L


            }
        }


        textUnderLine?.setFocus(important)

        onFocus = important


    }

    /**
     * Stores the target that update tweens to while shown is false; delay is in frames. With
     * force, the node jumps to that state and shown becomes false at once.
     */
    fun setHideTransform(pos: CGPoint, a: Float = 1f, s: Float = 1f, force: Boolean = false, delay: Int = 0/*frames*/) {
        withHideTransform = true

        hidePos = pos
        hideAlpha = a
        hideScale = s

        hideDelay = delay.toFloat()

        if (force) {
            position.x = pos.x
            position.y = pos.y
            xScale = scaleXF * s
            yScale = scaleYF * s
            alpha = a

            shown = false
        }

    }

    fun setImportantLock(f: Boolean) {
        importantLock = f
    }

    fun setLoadingSign(loadingSign: Gui_VideoLoadingSign?) {
        this.loadingSign = loadingSign
    }

    /**
     * Locking also releases any press. updateLockState then dims imgM and swaps the label text if
     * withLockedState was given to prepare.
     */
    fun setLock(state: Boolean) {


        if (locked == state) {
            return
        }

        locked = state
        if (locked) {
            setTouchWithButton(false)
        }
        updateLockState()


    }

    fun setMenuButton(f: Boolean) {
        menuButton = f
    }

    fun setOnSwiper(b: Boolean) {
        onSwiper = b
    }

    /**
     * Without force, shown becomes false, so the button waits until show() starts the tween toward
     * pos. A negative delay becomes 0.
     */
    fun setShowTransform(pos: CGPoint, a: Float = 1f, s: Float = 1f, force: Boolean = false, delay: Int = 0/*frames*/) {
        withShowTransform = true
        showPos = pos
        showAlpha = a
        showScale = s


        showDelay = max(0f, delay.f)

        if (force) {

            position.x = pos.x
            position.y = pos.y
            xScale = scaleXF * s
            yScale = scaleYF * s
            alpha = a

            shown = true
        } else {
            shown = false
        }

        // Seeds the pulse envelope from the x position, so buttons at different x start at
        // different phases. For pos.x = -0.5*SCREEN_WIDTH the counter starts at 125; for x 0 it
        // starts at 0.
        importantVisibilityCounter = MathUtils.floor(-pos.x / Consts.SCREEN_WIDTH * 250).toFloat()


    }

    /**
     * The first call creates textLabel and fixes its colour, size, font and position. Later calls
     * change only the text, the second line and the locked and unlocked strings. Passing null or
     * "~" for a state stores no string for it, and the label text is then left unchanged.
     */
    fun setText(textA: String? = "~", textL: String? = "~", secondLine: String? = null, textSize: Float = 20f, alpha: Float = 0.5f, textPos: CGPoint = CGPoint(0f, 0f), colorA: Int = 0xFFFFFF, textFont: String? = Consts.FONT_L, addToImage: Boolean = false, fixed_size: Float = -1f)/*"~" is null*/ {
        textInLableA = textA ?: "~"
        textInLableL = textL ?: "~"


        // Callers pass 0 for the size and alpha they leave to the defaults.
        val textSize = if (textSize > 0f) textSize else 20f
        val alpha = if (alpha > 0f) alpha else 0.5f

        if (textLabel == null) {
            textLabel = Mate.getNewLabelNode(colorA, textSize, 1, 0, textFont ?: Consts.FONT_L, null)
            textLabel?.name = "textLabel"

            textLabel?.position!!.x = MathUtils.round(textPos.x).toFloat()
            textLabel?.position!!.y = MathUtils.round(textPos.y).toFloat()
            textLabel?.alpha = alpha

            if (addToImage && imgM != null) {
                imgM!!.addActor(textLabel!!)

            } else {
                mc.addActor(textLabel!!)

            }
        }




        if (secondLine != null) {
            if (secondLabel == null) {
                secondLabel = Mate.getNewLabelNode(0xFFFFFF, 20f, 0, 0, Consts.FONT_L, secondLine)

                secondLabel!!.position!!.x = MathUtils.round(textPos.x).toFloat()
                // The second line is offset by 35% of Consts.BTN_S_TEXT_POS.y, which is rounded
                // before scaling; a y of 20 gives an offset of 7.
                secondLabel!!.position!!.y = MathUtils.round(textPos.y).toFloat() + MathUtils.round(Consts.BTN_S_TEXT_POS.y).toFloat() * 0.35f
                secondLabel!!.name = "secondLine"

                secondLabel!!.alpha = alpha

                if (addToImage && imgM != null) {
                    imgM!!.addActor(secondLabel!!)
                } else {
                    mc.addActor(secondLabel!!)
                }


            }

            secondLabel?.setText(secondLine)

        } else {
            // A null secondLine removes an existing second label, so a later call without it goes
            // back to a single line.
            if (secondLabel != null) {
                secondLabel!!.close()

                secondLabel?.remove()
                secondLabel = null
            }
        }




        // When locked with a locked text, that text wins and the method returns here, so the tvOS
        // underline below is not created on this call.
        if (withLockedState && textInLableL != "~" && locked) {
            textLabel!!.setText(textInLableL)
            return
        }

        if (textInLableA != "~") {
            textLabel!!.setText(textInLableA)
        }





        if (Consts.OS_tvOS && textUnderLine == null) {
            textUnderLine = SimpleButton_TextUnderLine()

            // The underline goes under the second line when there is one, otherwise at textPos.
            this@SimpleButton.textUnderLine!!.prepare(if (secondLine != null) CGPoint(textPos.x, secondLabel!!.position!!.y)
            else textPos)

            this@SimpleButton.textUnderLine!!.setFixed_size(fixed_size)
            mc.addActor(this@SimpleButton.textUnderLine!!)


        }

    }

    /**
     * Only sets the target scale and touchAtButton; update does the easing. The call has no effect
     * before prepare or after close.
     */
    fun setTouchWithButton(f: Boolean) {
        if (!ready) {
            return
        }

        if (f) {
            mainTargetScale = touchScale
        } else {
            mainTargetScale = 1f
        }

        touchAtButton = f


    }


    /**
     * Child z values are fixed, with imgM at 1, addon at 2 and textLabel at 10, so the text draws
     * above the add-on and the image whatever newZ is. A textLabel created by a later setText does
     * not get z 10 until setZ runs again.
     */
    fun setZ(newZ: Float) {
        zPos = newZ
        zPosition = newZ

        if (imgM != null) {
            imgM!!.zPosition = 1f
        }

        addon.zPosition = 2f

        if (textLabel != null) {
            textLabel!!.zPosition = 10f
        }

    }

    /**
     * Like hide, it only sets flags and the delay; update tweens toward showPos once showDelay
     * runs out. The signs are notified right away.
     */
    open fun show() {


        shown = true
        tweenDone = false
        updateDelay = showDelay


        if (attentionSign != null) {
            attentionSign!!.onBtnShow()
        }

        val loadingSign = loadingSign
        if (loadingSign != null) {
            loadingSign.onBtnShow()
        }

    }

    /**
     * Per-frame driver. It returns early before prepare, after close, or while Vars.index is null.
     * onUpdateEvent and back-button registration run even during a show or hide delay, but the
     * tween, the tap-cooldown countdown, the pulse and onUpdate wait for the delay to end.
     */
    open fun update() {


        if (!ready) {
            return
        }



        if (Vars.index == null) {
            return
        }

        if (onUpdateEvent != null) {
            onUpdateEvent!!(this)
        }



        if (isBackButton) {
            // Claims the global back-button slot only when it is empty, so the first back button
            // to update keeps it.
            if (touchesController.backButton == null) {
                touchesController.backButton = this
            }
        }


        if (updateDelay > 0f) {
            updateDelay -= gameAnimF
            return
        }


        if (lockOnTapCounter > 0f) {
            lockOnTapCounter -= gameAnimF
        }



        run {

            if (shown) {


                if (withShowTransform
                    && !this.isHidden) {


                    // Each tween step mixes current and target as (current*GUI_TWEEN_POWER +
                    // target)*GUI_TWEEN_F. yScale is derived from xScale rather than tweened
                    // separately. The step is skipped while the node isHidden.
                    position.x =
                        ((position.x * Consts.GUI_TWEEN_POWER + showPos.x))
                            .times(Consts.GUI_TWEEN_F)
                    position.y =
                        ((position.y * Consts.GUI_TWEEN_POWER + showPos.y))
                            .times(Consts.GUI_TWEEN_F)

                    xScale =
                        ((xScale * Consts.GUI_TWEEN_POWER + showScale * scaleXF))
                            .times(Consts.GUI_TWEEN_F)
                    yScale = abs(xScale) * scaleYF

                    alpha =
                        ((alpha * Consts.GUI_TWEEN_POWER + showAlpha))
                            .times(Consts.GUI_TWEEN_F)

                    tweenDone = false
                    // Done thresholds are 0.1 for position and 0.01 for scale and alpha.
                    if (Math.abs(position.y - showPos.y) < 0.1f
                        && Math.abs(position.x - showPos.x) < 0.1f
                        && Math.abs(xScale - (showScale * scaleXF)) < 0.01f
                        && Math.abs(alpha - showAlpha) < 0.01f) {

                        tweenDone = true

                    }
                }



            } else {


                if (withHideTransform) {


                    position.x =
                        ((position.x * Consts.GUI_TWEEN_POWER + hidePos.x))
                            .times(Consts.GUI_TWEEN_F)
                    position.y =
                        ((position.y * Consts.GUI_TWEEN_POWER + hidePos.y))
                            .times(Consts.GUI_TWEEN_F)

                    xScale =
                        ((xScale * Consts.GUI_TWEEN_POWER + hideScale * scaleXF))
                            .times(Consts.GUI_TWEEN_F)
                    yScale = abs(xScale) * scaleYF

                    alpha =
                        ((alpha * Consts.GUI_TWEEN_POWER + hideAlpha))
                            .times(Consts.GUI_TWEEN_F)

                    tweenDone = false

                    if (Math.abs(position.y - hidePos.y) < 0.1f
                        && Math.abs(position.x - hidePos.x) < 0.1f
                        && Math.abs(xScale - (hideScale * scaleXF)) < 0.01f
                        && Math.abs(alpha - hideAlpha) < 0.01f) {
                        tweenDone = true
                    }
                }

                importantWasCounter = 0

            }


        }


        if (shown) {
            // The signs and the pulse run when buttons are not globally locked, and always for a
            // button on a popup.
            if (!ButtonsController.locked || atPopUp) {


                if (attentionSign != null) {
                    attentionSign!!.update()
                }

                val loadingSign = loadingSign
                if (loadingSign != null) {
                    loadingSign.update()
                }





                if (!touchAtButton) {


                    if (important && !locked) {
                        importantCounter += gameAnimF
                        importantVisibilityCounter += gameAnimF

                        //ImportantPower

                        val pow = max(0f, MathUtils.sin(importantVisibilityCounter * 0.02f))

                        // The envelope is positive for half of each cycle of about 314 frames
                        // (2π/0.02) and zero for the other half. There importantCounter is reset,
                        // so each burst starts from rest.
                        if (pow <= 0f) {
                            importantCounter = 0f
                        }


                        if (importantWithScale) {
                            // With an envelope of 1 and the default power of 0.5, scale swings 1 ±
                            // 0.075 and rotation ± 0.05. The wobble periods are about 21 and 42
                            // frames (2π/0.3 and 2π/0.15).
                            mainTargetScale =
                                1f + MathUtils.sin(importantCounter * 0.3f) * 0.15f * pow * importantScalePower
                        }

                        if (importantWithRotation) {
                            mainTargetRotation =
                                MathUtils.sin(importantCounter * 0.15f) * 0.1f * pow * importantRotationPower
                        }


                    } else {

                        resetImportantTransforms()
                    }


                } else {

                    // While pressed, an important button keeps touchScale as its target but stops
                    // rotating and restarts its wobble phase.
                    if (important) {
                        importantCounter = 0f
                        mainTargetRotation = 0f
                    }
                }


                val currentImgM = imgM
                if (currentImgM != null) {
                    if (currentImgM.xScale != mainTargetScale) {
                        // With gameAnimF 1 the formula becomes (x + target)/2, so easing from 1
                        // toward 0.95 gives 1, 0.975, 0.9625, and so on, snapping once within
                        // 0.0001. A larger gameAnimF weights the target more: at 2, the target
                        // gets 2/3.
                        currentImgM.xScale = (currentImgM.xScale * (1f / gameAnimF) + mainTargetScale * scaleXF) * (1f / (1f + (1f / gameAnimF)))


                        if (abs(currentImgM.xScale - (mainTargetScale * scaleXF)) < 0.0001f) {
                            currentImgM.xScale = mainTargetScale * scaleXF
                        }

                        currentImgM.yScale = abs(currentImgM.xScale) * scaleYF
                    }


                    if (currentImgM.zRotation != mainTargetRotation) {
                        currentImgM.zRotation = mainTargetRotation
                    }
                }


            }
        }

        // The underline and onUpdate run every frame once the delay is over, whether or not the
        // button is shown.
        textUnderLine?.update()


        onUpdate()
    }

    /**
     * Does nothing unless withLockedState is set; otherwise it needs imgM, so it must run between
     * prepare and close. Locked dims imgM to alpha 0.5 and shows textInLableL; unlocked restores
     * alpha 1 and textInLableA. With no locked text ("~"), the label text is left alone.
     */
    fun updateLockState() {
        if (withLockedState) {
            val currentImgM = imgM

            if (locked) {
                currentImgM!!.alpha = 0.5f

            } else {
                currentImgM!!.alpha = 1f
            }


            if (textLabel != null) {
                if (textInLableL != "~") {

                    if (locked) {

                        textLabel!!.setText(textInLableL)
                    } else if (textInLableA != "~") {

                        textLabel!!.setText(textInLableA)

                    }

                }
            }

        }
    }


}
