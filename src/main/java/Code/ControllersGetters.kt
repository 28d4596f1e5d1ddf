package Code

/*
 * The getter spellings some files use for the controllers of Controllers.kt. They live in their
 * own file because the properties' own JVM getters have the same names.
 */

fun getAdsController(): AdsControllerBase = adsController

fun getTouchesController(): TouchesControllerBase = touchesController

fun getFacebookController(): IFacebookController = facebookController

fun getGameCenter(): GameCenterBase = gameCenter

fun getStatistic(): StatisticController = statistic
