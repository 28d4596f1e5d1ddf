package Code

/**
 * The upgrade found at a world's level and tile (BonusesController.getUpgradeWLT).
 */
typealias WorldLevelTile = Upgrade
