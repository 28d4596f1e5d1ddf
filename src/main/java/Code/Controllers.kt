package Code

/*
 * The platform controllers. Each starts as its base class (no ads, no purchases, no game
 * services, Facebook off, no consent prompt); the launcher hands in the platform ones before
 * Index.prepare runs.
 */

var adsController: AdsControllerBase = AdsControllerBase()

/** The one store instance. */
var iAPsController: IAPsControllerBase = IAPsControllerBase()

var touchesController: TouchesControllerBase = TouchesControllerBase()

var facebookController: IFacebookController = IFacebookController()

var gameCenter: GameCenterBase = GameCenterBase()

var statistic: StatisticController = StatisticController()

var notificationsRemoteController: INotificationsRemoteController = INotificationsRemoteController()

var privacyController: PrivacyControllerBase = PrivacyControllerBase()

var notificationsLocalController: NotificationsLocalController = NotificationsLocalController()
