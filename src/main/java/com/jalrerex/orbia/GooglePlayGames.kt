package com.jalrerex.orbia

import Code.printError
import android.app.Activity
import android.app.AlertDialog
import android.net.Uri
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.drive.Drive
import com.google.android.gms.games.AchievementsClient
import com.google.android.gms.games.EventsClient
import com.google.android.gms.games.Games
import com.google.android.gms.games.GamesActivityResultCodes
import com.google.android.gms.games.GamesClient
import com.google.android.gms.games.LeaderboardsClient
import com.google.android.gms.games.PlayersClient
import com.google.android.gms.games.SnapshotsClient
import com.google.android.gms.games.snapshot.SnapshotMetadataChange

/**
 * Тип функции обратного вызова при неудачном входе
 */
typealias LoginFailedCallback = (() -> Unit)?

/**
 * Функция обратного вызова при успешном входе
 */
typealias SingInCompleteCallback = ((Boolean) -> Unit)?

/**
 * Класс помощник для работы с функциями GPGS
 */
class GooglePlayGames(
    val activity: AndroidLauncher,
    var onLoginSuccess: SingInCompleteCallback
    ) {

    /**
     * Для объявления классов использования функций Google Play
     */
    private var googleAccount: GoogleSignInAccount? = null
    // Every client stays null until onConnected runs, so each call below is skipped while not
    // signed in.
    private var achievementsClient: AchievementsClient? = null
    private var leaderboardsClient: LeaderboardsClient? = null
    private var snapshotsClient: SnapshotsClient? = null
    private var eventsClient: EventsClient? = null
    private var playersClient: PlayersClient? = null
    private var gamesClient: GamesClient? = null

    /**
     * Подтвержден ли вход в аккаунт Google Play игры
     */
    val ready: Boolean
        get() = googleAccount != null

    /**
     * Функция обратного вызова при неудачном входе в аккаунт
     */

    var onLoginFailed: LoginFailedCallback = null

    /**
     * Коды запросов для запускаемых активити
     */
    private val RC_GPGS_SIGNIN = 9001
    // Request codes must stay distinct; the result listener in prepare routes each result only by
    // this value.
    private val RC_LEADERBOARD = 9002
    private val RC_ACHIEVEMENTS = 9003

    /**
     * Не удался ли тихий вход в аккаунт
     */
    var isSilentLoginFailed: Boolean = false
        // Set only by a failed silent sign-in and never cleared here, so callers can tell it apart
        // from an interactive failure.
        private set

    /**
     * Дата класс для сохранения снепшота игры
     * @param bytes Данные которые необходимо сохранить
     * @param description Описание для файла сохранения
     */
    data class SaveData(val bytes: ByteArray, val description: String)

    /**
     * Описания того, как использовать вход в аккаунт
     */
    private val signInOptions: GoogleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
            .requestScopes(Drive.SCOPE_APPFOLDER)
            .build()

    /**
     * Подготовка данных когда активити уже существует
     */
    fun prepare() {

        //Слушатель результата запущенной активити с кодом завершения
        activity.logic.onActivityResultEvent += { requestCode, resultCode, data ->

            when (requestCode) { //Код запроса

                // A null data intent is ignored, so neither login callback runs and loginInProcess
                // keeps its current value.
                RC_GPGS_SIGNIN -> {
                    if (data != null) { //Если завершился вход
                        val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
                        if (result != null && result.isSuccess) { //Если вход прошел удачно
                            googleAccount = result.signInAccount
                            onConnected()
                            // True marks an interactive sign-in; the silent and cached paths pass
                            // false.
                            onLoginSuccess?.invoke(true)
                        } else {
                            val message = result?.status?.statusMessage
                            if (message != null && message.isNotEmpty()) {
                                // The dialog appears only when the status carries non-empty text;
                                // onLoginFailed runs either way.
                                AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).show() //Создаем сообщение об ошибке
                            }
                            onLoginFailed?.invoke()
                        }
                        loginInProcess = false
                    }
                }
                RC_LEADERBOARD -> {
                    when (resultCode) {
                        Activity.RESULT_OK -> {
                            reconnectCount = 0
                        }
                        GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED -> {
                            // The counter is shared by both screens and reset only by RESULT_OK.
                            // From 0 with maxReconnects 2, counts 0 and 1 pass and 2 stops, so at
                            // most two reconnects happen until a screen closes with RESULT_OK.
                            if (reconnectCount++ < maxReconnects) {
                                // The reopened screen uses showAlertOnError = false, so its own
                                // failure calls onFailed instead of starting another reconnect.
                                reconnect(onSuccess = { showLeaderboards(showAlertOnError = false) {} }, onFailed = {})
                            }
                        }
                    }
                }
                RC_ACHIEVEMENTS -> {
                    when (resultCode) {
                        Activity.RESULT_OK -> {
                            reconnectCount = 0
                        }
                        GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED -> {
                            if (reconnectCount++ < maxReconnects) {
                                reconnect({ showAchievements(false) {} }, {})
                            }
                        }
                    }
                }
            }
        }

        /**
         * The listener is registered first, so any sign-in result that arrives later is handled.
         */
        signInSilently() //Вход в аккаунт Google Play Games
    }

    /**
     * Проверка входа в аккаунт, при его отсутствии - повторный вход
     */
    fun tryReconnectIfNeeded(onSuccess: () -> Unit, onFailed: () -> Unit) = when {
            // Only a missing cached account triggers sign-in; otherwise onSuccess runs at once
            // without checking scopes.
            GoogleSignIn.getLastSignedInAccount(activity) == null -> {
                logout { //Отключаемся
                    // These assignments replace the stored callbacks and stay in effect for later
                    // sign-in results.
                    onLoginSuccess = { _ -> onSuccess() }
                    onLoginFailed = onFailed
                    startSignInIntent()//Запускаем активити подключения к аккаунту
                }
            }

            else -> onSuccess()
        }

    /**
     * Подключение к аккаунту
     */
    private fun onConnected() {
        // Without an account no client is created, and every client-based call stays a no-op.
        val account = this.googleAccount?:return
        gamesClient = Games.getGamesClient(activity, account)//Клиент игр
        achievementsClient = Games.getAchievementsClient(activity, account)//Клиент достижений
        leaderboardsClient = Games.getLeaderboardsClient(activity, account)//Клиент таблиц лидеров
        snapshotsClient = Games.getSnapshotsClient(activity, account)//Клиент сохранений
        eventsClient = Games.getEventsClient(activity, account)//Клиент событий
        playersClient = Games.getPlayersClient(activity, account)//Клиент игроков

        // Play Games popups are drawn inside baseLayout.
        gamesClient?.setViewForPopups(activity.baseLayout)//Для всплывающих уведомлений
        loadPlayerAvatarUri { playerAvaterUri = it }

    }

    /**
     * Запущен ли вход в аккаунт
     */
    var loginInProcess = false
    var playerAvaterUri: Uri? = null

    /**
     * Текущее кол-во переподключений
     */
    private var reconnectCount = 0

    /**
     * Максимальное кол-во переподключений
     */
    private val maxReconnects = 2

    /**
     * Вход в аккаунт Google Play игры
     * @param onLoginSuccess Слушатель завершения входа
     * @param onLoginFailed Функция на обратный вызов при ошибке во входе
     */
    fun login(onLoginSuccess: SingInCompleteCallback, onLoginFailed: LoginFailedCallback) {
        log("login")

        this.onLoginSuccess = onLoginSuccess//Слушатель слушателей завершения входа
        this.onLoginFailed = onLoginFailed//Функция обратного вызова при неудачном входе

        try {
            startSignInIntent()
        } catch (e: Throwable) {
            printError(e)
            onLoginFailed?.invoke()
        }
    }

    /**
     * Выход из аккаунта
     */
    fun logout(onSuccess: () -> Unit) {
        log("logout")

        try {
            val signInClient = GoogleSignIn.getClient(activity, signInOptions)
            // Bound to the activity, so the Task API drops the listener once the activity stops.
            // ready stays true until sign-out completes.
            signInClient.signOut().addOnCompleteListener(activity) { _ ->
                googleAccount = null
                onSuccess()
            }
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
    }

    /**
     * Вход в аккаунт Google Play Games
     */
    private fun signInSilently() {
        log("Sing in silently...")
        val account = GoogleSignIn.getLastSignedInAccount(activity)

        // The cached account is reused only if it already grants every scope in signInOptions,
        // including the app folder scope.
        if (GoogleSignIn.hasPermissions(account, *signInOptions.scopeArray)) {
            log("Was already singed in")

            // Already signed in.
            this.googleAccount = account

            onConnected()
            // False tells the callback that no sign-in screen was shown.
            this.onLoginSuccess?.invoke(false)
        } else {
            // Haven't been signed-in before. Try the silent sign-in first.
            val signInClient = GoogleSignIn.getClient(activity, signInOptions)
            // Cleared in the completion listener on both outcomes.
            loginInProcess = true
            signInClient
                .silentSignIn()
                .addOnCompleteListener(
                    activity
                ) { task ->
                    if (task.isSuccessful) {
                        log("Silent sign in success")
                        this.googleAccount = task.result
                        onConnected()
                        onLoginSuccess?.invoke(false)
                    } else {
                        log("Silent sign in failed")
                        // Only the flag is set; onLoginFailed is not called on this path.
                        isSilentLoginFailed = true

                    }
                    loginInProcess = false
                }
        }
    }

    /**
     * Функция для перезахода в аккаунт
     */
    fun reconnect(onSuccess: () -> Unit, onFailed: () -> Unit) {
        // Callbacks are set only after sign-out completes, so the sign-in result cannot reach the
        // previous ones.
        logout { //Отключаемся
            onLoginSuccess = { _ -> onSuccess() }//Если вход пройдет успешно => вызов onSuccess
            onLoginFailed = onFailed
            startSignInIntent()//Запускаем активити подключения к аккаунту
        }
    }

    /**
     * Запуск активити выбора аккаунта Google
     */
    private fun startSignInIntent() {
        // Cleared only by the RC_GPGS_SIGNIN handler when a result intent arrives.
        loginInProcess = true
        val signInClient = GoogleSignIn.getClient(activity, signInOptions)
        val intent = signInClient.signInIntent
        activity.startActivityForResult(intent, RC_GPGS_SIGNIN)//Запуск активити
    }

    /**
     * Загрузка Uri аватарки текущего игрока
     */
    fun loadPlayerAvatarUri(onComplete: (Uri?) -> Unit) {
        try {
            // With no players client, onComplete is never called.
            playersClient?.currentPlayer?.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    onComplete(task.result?.iconImageUri)
                } else {
                    onComplete(null)
                }
            }
        } catch (e: Throwable) {
            printError("GPG: Get player avatar error", e)
            onComplete(null)
        }
    }

    /**
     * Добавление прогресса выполнения события
     */
    fun incrementEvent(id: String, eventValue: Int) {
        log("Increment event")
        try {
            //Инкремент события
            eventsClient?.increment(id, eventValue)
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
    }

    /**
     * Отправка результата в таблицу лидеров
     * @param id IDшник таблицы лидеров
     * @param nuValue Результат который необходимо отправить
     */
    fun submitToLeaderboard(id: String, nuValue: Long) {
        log("submitToLeaderboard")

        try {
            //Отправка в таблицу лидеров
            leaderboardsClient?.submitScore(
                    id, nuValue
            )
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
    }

    /**
     * Разблокировка достижения
     * @param id IDшник достижения
     */
    fun unlockAchievement(id: String, onSuccess: () -> Unit, onFailed: () -> Unit) {
        log("unlockAchievement")

        try {

            //Разблокировать, если есть подключение
            achievementsClient?.let { achievementsClient ->
                achievementsClient.unlock(id)
                // unlock returns nothing, so onSuccess means the request was issued, not
                // confirmed. onFailed runs only when there is no client.
                onSuccess()
            } ?: onFailed()
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
    }

    /**
     * Показ таблицы лидеров
     */
    fun showLeaderboards(showAlertOnError: Boolean, onFailed: () -> Unit) {
        log("showLeaderboards")

        try {
            //показать всплывающее окно
            leaderboardsClient?.allLeaderboardsIntent?.addOnSuccessListener { intent ->
                activity.startActivityForResult(
                        intent, RC_LEADERBOARD)
            }?.addOnFailureListener {
                printError(it)

                if (showAlertOnError) {
                    // The retry passes false, so one call causes at most one reconnect. With no
                    // client, neither callback runs.
                    reconnect({ showLeaderboards(false, onFailed) }, onFailed)
                } else {
                    onFailed()
                }
            }

        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
    }

    /**
     * Показ таблицы достижений
     */
    fun showAchievements(showAlertOnError: Boolean, onFailed: () -> Unit) {
        log("showAchievements")

        try {
            //открыть окно с достижениями
            achievementsClient?.achievementsIntent?.addOnSuccessListener { intent ->
                activity.startActivityForResult(intent, RC_ACHIEVEMENTS)
            }?.addOnFailureListener { ex ->
                printError(ex)
                if (showAlertOnError) {
                    // The retry passes false, so one call causes at most one reconnect.
                    reconnect({showAchievements(false, onFailed)}, onFailed)
                } else {
                    onFailed()
                }
            }
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
    }

    /**
     * Сохранение данных игры
     * @param snapshotName Название файла
     * @param saveData Данные для сохранения
     * @param onComplete  Функция обратного вызова при завершении
     */
    fun save(snapshotName: String, saveData: SaveData, onComplete: () -> Unit) {
        log("save")

        try {
            // writeSnapshot reports through its callback on every path, so onComplete runs after
            // success and after failure alike.
            writeSnapshot(snapshotName, saveData.bytes, saveData.description) { success, ex ->
                if (success) {
                    //успешно
                    log("Snapshot saved")
                } else {
                    // Prints "none" when the failure carried no exception.
                    log("Snapshot save error: ${ex?:"none"}")
                    ex?.let { printError(it) }
                }
                onComplete()
            }
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
    }

    /**
     * Функция загрузки данных игры из сохранения
     * @param snapshotName Название сохранения
     * @param onSuccess Функция обратного вызова при успешном завершении
     * @param onFailed Функция обратного вызова при ошибке
     */
    fun load(snapshotName: String, onSuccess: (SaveData) -> Unit, onFailed: (Exception) -> Unit) {
        val snapshotsClient = this.snapshotsClient
        //Если нет клиента сохранений
        if (snapshotsClient == null) {
            // Fails synchronously, before any snapshot is opened.
            onFailed(IllegalStateException("No connection to GPG"))
            return
        }


        // The second argument creates the snapshot when none exists under this name, so a first
        // load returns empty contents.
        try {
            //открытие файла сохранения
            snapshotsClient.open(snapshotName, true, 3).addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val snapshot = task.result?.data
                    if (snapshot == null) {
                        //Ошибка при открытии сохранения
                        onFailed(IllegalStateException("Coulnd't open snapshot"))
                    } else {
                        //считывание данных
                        val result = try {
                            // A read failure calls onFailed here and yields null, so onSuccess is
                            // skipped and only one callback runs.
                            snapshot.snapshotContents.readFully()
                        } catch (ex: Exception) {
                            onFailed(ex)
                            null
                        }
                        snapshotsClient.discardAndClose(snapshot)
                        if (result != null) {
                            // успешно загружено.
                            val saveData = SaveData(result, snapshot.metadata.description ?: "")
                            onSuccess(saveData)
                        }
                    }
                } else {
                    onFailed(task.exception)
                }
            }

        } catch (e: Exception) {
            onFailed(e)
        }
    }

    /**
     * Функция записи данных в сохранение
     */
    private fun writeSnapshot(filename: String, data: ByteArray, description: String, onComplete: (Boolean, Exception?) -> Unit) {
        val snapshotsClient = this.snapshotsClient
        //Если нет клиента сохранений
        if (snapshotsClient == null) {
            // Reported through onComplete rather than thrown, so save still calls its own
            // callback.
            onComplete(false, IllegalStateException("No connection to GPG"))
            return
        }

        // The snapshot is created if absent, so the first save under a name succeeds.
        try {
            //открытие файла сохранения
            snapshotsClient.open(filename, true, 3).addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val snapshot = task.result?.data
                    if (snapshot == null) {
                        //Ошибка при открытии сохранения
                        onComplete(false, IllegalStateException("Coulnd't open snapshot"))
                    } else {

                        //Обновление данных сохранения

                        try {
                            snapshot.snapshotContents.writeBytes(data)

                            // Starting from the existing metadata keeps its other fields; only the
                            // description changes.
                            val metadataChange = SnapshotMetadataChange.Builder()
                                    .fromMetadata(snapshot.metadata)
                                    .setDescription(description)
                                    .build()

                            //Закрытие файла и применение изменений
                            snapshotsClient.commitAndClose(snapshot, metadataChange).addOnCompleteListener { t ->
                                if (t.isSuccessful) {
                                    // Success is reported only after commitAndClose finishes, not
                                    // when the bytes are written.
                                    onComplete(true, null)
                                } else {
                                    onComplete(false, t.exception)
                                }
                            }
                        } catch (ex: Exception) {
                            onComplete(false, ex)
                        }
                    }
                } else {
                    onComplete(false, task.exception)
                }
            }

        } catch (e: Exception) {
            onComplete(false, e)
        }
    }

    /**
     * Для логирования в консоль то, что происходит
     */
    private fun log(s: String) {
        println("GPG: $s")
    }
}
