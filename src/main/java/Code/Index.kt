/*
 * Serves as the root scene node that starts the app and runs each frame. prepare sets up
 * controllers, background and GUI in a fixed order and calls incrementProgress after each step. It
 * then waits for the store connection callback, which shows the first room on the render thread
 * and sets prepared. act updates controllers every frame and calls update only on iOS; update does
 * nothing until prepared is set. The companion holds global state (rooms, room numbers, game, gui,
 * bg) that showRoom and checkRooms keep current, and the touch and back handlers send input to
 * popups, the game or rooms.
 */
package Code

import KotlinExt.MutableWrapper
import RenneNor.SKNode
import RenneNor.SKScene
import com.badlogic.gdx.Gdx

class Index: SKNode() {
    companion object {
        lateinit var bg: Bg;
        var game: Game? = null
            private set;
        lateinit var gui: Gui;

        /**
         * When set, update calls checkProgress, which clears it, but only on a frame with no popup
         * open.
         */
        var need_progress_check = false;
        var prepared = false
            private set;
        /**
         * Recomputed by checkRooms on every update as the n of the first room not hiding, or 0
         * when none qualifies.
         */
        var room_n = 0;
        /**
         * Holds room_n as it was just before showRoom adds a new room.
         */
        var room_n_prev = 0;
        var rooms: MutableList<SimpleRoom> = ArrayList()
            private set;

        /**
         * Drained at the end of update, last added first; null entries are removed without
         * running.
         */
        var callback_post_update: MutableList<(() -> Unit)?> = ArrayList()
            private set;


        val onPauseEvent: SimpleEvent = SimpleEvent();
        val onResumeEvent: SimpleEvent = SimpleEvent();
        /**
         * A handler that sets the wrapper's value to true makes onBackPressed return false before
         * any other handling.
         */
        val onBackPressedEvent: SimpleEvent1<MutableWrapper<Boolean>> = SimpleEvent1();


        fun atRoom(): Boolean {
            return rooms.size > 0;
        }

        /**
         * Shows the no-internet popup and returns false when offline; returns true when connected.
         */
        fun canDoInternetAction(): Boolean {
            if (!Mate.isConnectedToNetwork()) {
                if (gui != null) {
                    gui.addPopup(Popup_NoInternet());
                    return false;
                }
            };
            return true;
        }




        fun checkRooms() {

            // Iterates over a toList snapshot, so a room removing itself during update does not
            // disturb the loop.
            for (r in rooms.toList()) {
                r.update(); // a room that closes removes itself from rooms
            }

            // the first visible room defines the current room number
            for (i in rooms.indices) {
                var r: SimpleRoom = rooms[i];
                if (r.onHide) continue;
                room_n = r.n;
                return;
            }

            room_n = 0;
        }


        /**
         * Collects the rooms whose n matches, in the order they appear in rooms.
         */
        fun getRoomsByN(n: Int): Array<SimpleRoom> {
            var ls: ArrayList<SimpleRoom>? = null;
            for (r: SimpleRoom in rooms) {
                if (r.n == n) {
                    if (ls == null) {
                        ls = ArrayList();
                    }
                    ls.add(r);
                }
            }
            return ls!!.toTypedArray();
        }


        fun hideRooms() {
            // Clears Game.better_progress_loaded, then calls hide on every room.
            Game.better_progress_loaded = false;
            for (i in rooms.indices) {
                rooms[i].hide();
            }
        }

        /**
         * Tries handlers in this order: event listeners, in-game exit, registered back button,
         * open popup, title room. Every handled case returns false. It returns true only when a
         * visible Room_Title remains after the others decline.
         */
        fun onBackPressed(): Boolean {
            var hide: MutableWrapper<Boolean> = MutableWrapper(false);

            onBackPressedEvent.invoke(hide);

            if (hide.value) return false;


            if (game != null && Vars.inGame && Pet.onIdle && !gui.atPopup() ) {
                ButtonsController.doAction("game_exit");
                return false;
            }

            if (touchesController.backButton != null) {
                // Unlocks GUI touches before running the back button's action.
                touchesController.touches_gui_is_locked = false;
                try {
                    ButtonsController.doAction(touchesController.backButton!!.action);
                } catch (e: Exception) {
                    // When the action throws, the error is logged and the popup is closed, so the
                    // press still has a visible effect.
                    printError("Back button error", e);
                    gui.hidePopup();
                }
                return false;
            }
            if (gui.atPopup()) {
                gui.hidePopup();
                return false;
            }

            for (i in rooms.indices.reversed()) {
                if (rooms[i] is Room_Title && !rooms[i].onHide) return true;
            }
            return false;
        }

        fun onPause() {
            onPauseEvent.invoke();
        }

        fun onResume() {
            onResumeEvent.invoke();
        }

        /**
         * Checks room_n against 3: for example, room_n 2 gives false and 3 gives true.
         */
        fun roomInTitle(): Boolean {
            if (room_n < 3) return false;
            return true;
        }


        /**
         * A room already in the list is ignored. Any other room with the same name is asked to
         * hide, and the new room is prepared before it is added to Vars.index, which prepare must
         * already have set.
         */
        fun showRoom(r: SimpleRoom) {
            if (rooms.contains(r)) return;

            room_n_prev = room_n;
            for (i in rooms.indices) {
                var r1: SimpleRoom = rooms[i];
                if (r1 === r) continue; // skip duplicate process
                if (r1.name == r.name) r1.hide();
            };
            r.prepare();
            Vars.index!!.addActor(r);
        }


    }

    /**
     * Controller updates run every frame whether or not preparation has finished.
     */
    override fun act(delta: Float) {
        super.act(delta);

        adsController.update();
        ButtonsController.update();
        iAPsController.update();
        AudioController.update();
        touchesController.update();
        SpeedController.update(delta);
        FpsChecker.update(delta);
        Server.update();

        if (Consts.OS_iOS)
            update()
    }



    /**
     * Notifies every room of the change, clears the flag, then rechecks progress marks.
     */
    fun checkProgress() {

        for (i in rooms.indices) rooms[i].progress_changed(); // fire progress change event

        need_progress_check = false;

        MarksController.check_progress_marks(true);
    }

    fun checkRareEvent() {
        Vars.checkAppVersion();

        FacebookNewPlayers.check();

        DailyRewardsController.check();
        GameCenterController.rareCheck();

        Popup_WhatsNew.check();


    }

    private var ready = false;

    /**
     * Does nothing when no game exists. Otherwise it closes the game, detaches it from its parent
     * and clears the reference.
     */
    fun closeGame() {
        var g: Game = game?: return;
        g.close();
        if (g.parent != null) g.parent?.removeActor(g);

        game = null;
        if (logginLevel >= 2) println("INDEX :: GAME REMOVED");
    }

    fun onEmptyTouch() {
        game?.onEmptyTouch();
    }

    fun onTouch(touch: UITouch?) {
        if (logginLevel >= 2) println("INDEX: onTouch");

        // Touches are ignored until prepare has set ready, and also while a popup is open.
        if (!ready) return;

        if (gui.atPopup()) return;

        if (touch != null) {
            // Converts the touch y and the screen height to density-independent units. A touch
            // reaches the game only if it is more than 24 units from both edges: at 1920 px height
            // and density 2, max_y is 960, so y must fall between 24 and 936.
            var min_y: Float = touch.location.y / Gdx.graphics.getDensity();
            var max_y: Float = Gdx.graphics.getHeight() / Gdx.graphics.getDensity();
            if (min_y > 24 && min_y < max_y - 24) {
                game?.onTouch(touch);
            }

        } else {
            // A null touch goes to the game without the edge check.
            game?.onTouch(null);
        }

    }

    fun onTouchEnd(touch: UITouch) {
        game?.onTouchEnd(touch);
    }

    fun onTouchMove(touch: UITouch) {
        if (!ready) return;

        if (gui.atPopup()) return; // skip moving if pause
    }

    /**
     * A second call returns early once ready is set. The progress callback runs 22 times in total:
     * once here, 17 times in prepareControllers, once each for bg and gui, and twice in the
     * connect callback.
     */
    fun prepare(incrementProgress: (() -> Unit)) {
        if (logginLevel >= 2) println("Index preparing...");


        if (ready) {
            if (logginLevel >= 2) println("Index already inited...");
            return;
        }

        // Set first because showRoom dereferences Vars.index.
        Vars.index = this; // global ref

        zPosition = 0f;
        incrementProgress();

        prepareControllers(incrementProgress);

        ready = true;


        if (Consts.SCENE_CENTERED) {
            position.x = Consts.SCREEN_CENTER_X;
            position.y = Consts.SCREEN_CENTER_Y;
        }

        iAPsController.IAP_ID_SKINS = MarksController.iap_get_full_list();


        bg = Bg();
        // Cancels this node's y offset so the background stays at the scene origin when the scene
        // is centered.
        bg.position.y = -position.y;
        addActor(bg);
        bg.prepare();
        incrementProgress();



        gui = Gui();
        addActor(gui);
        gui.prepare();
        incrementProgress();


        // The connected flag is not read; the remaining setup runs on either result.
        iAPsController.connect({ connected: Boolean ->
            OSFactory.consent.init();
            incrementProgress();

            adsController.prepare();
            incrementProgress();

            MarksController.init();

            // Posts the first room to the render thread. prepared becomes true only here, so
            // update and startGame stay inactive until this runnable has run.
            Gdx.app.postRunnable({

                // Shows the title room when both level[0] and levelTile[0] are 0, and the map
                // otherwise.
                if (Vars.level[0] == 0 && Vars.levelTile[0] == 0) {
                    showRoom(Room_Title() );
                } else {
                    showRoom(Room_Map());
                }
                MarksController.check_progress_marks(true);
                Popup_WhatsNew.check();

                prepared = true;
                if (logginLevel >= 2) println("Index prepared");

            })

        })


    }

    /**
     * Runs 17 setup steps in sequence and reports progress once after each one.
     */
    fun prepareControllers(incrementProgress:(() -> Unit)) {
        if (logginLevel >= 2) println("Preparing controllers...");


        touchesController.prepare(SKScene.instance);
        incrementProgress();


        Saves.load();
        incrementProgress();


        Consts.prepare();
        incrementProgress();

        TexturesController.prepare();
        incrementProgress();

        LevelsController.prepare();
        incrementProgress();

        Visual.prepare();
        incrementProgress();

        ParticlesController.prepare();
        incrementProgress();

        LightController.prepare();
        incrementProgress();

        DifficultyController.prepare();
        incrementProgress();


        Locals.prepare();
        incrementProgress();


        notificationsLocalController.prepare();
        incrementProgress();


        BonusesController.checkUnlocked();
        incrementProgress();


        GameCenterController.prepare();
        incrementProgress();

        facebookController.getPlayers(true);
        incrementProgress();

        Music.prepare();
        incrementProgress();



        AudioController.prepare();
        incrementProgress();


        ShareController.init();
        incrementProgress();


        if (logginLevel >= 2) println("Prepared controllers");





    }

    fun startGame() {
        // Ignored until prepared; the game is prepared before it is added as an actor.
        if (!prepared) return;
        if (logginLevel >= 2) println("INDEX :: GAME AT START");

        var g: Game = Game();
        game = g;
        g.prepare();

        addActor(g);
    }

    fun update() {
        if (!prepared) return;

        // While an ad is showing, only a please-wait popup is updated and Vars.appFrame does not
        // advance.
        if (adsController.isShowingAd()) {
            if (gui.popup != null && gui.popup is Popup_PleaseWait) {
                (gui.popup as Popup_PleaseWait).update();
            }
            return;
        }

        Vars.appFrame++;

        gui.update();

        val g = game
        // The game is skipped on frames where Vars.gamePaused is set.
        if (g != null && !Vars.gamePaused) g.update();

        checkRooms();
        UpdateNode.update();

        // These updates, including the pending progress check, run only when no popup is open.
        if (!gui.atPopup()) {
            Visual.update();

            FacebookPlayer.update();
            FacebookProgressBar.update();

            BonusesController.update();
            BoostersController.update();

            if (need_progress_check) checkProgress();
        }

        bg.update();

        ParticlesController.update();

        // run queued callbacks, newest first
        while (callback_post_update.size > 0) {
            val fn: (() -> Unit)? = callback_post_update.lastOrNull();
            callback_post_update.removeAt(callback_post_update.size - 1);
            fn?.invoke();
        }
    }
}
