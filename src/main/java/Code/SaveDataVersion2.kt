package Code

/**
 * The cloud save of Google Play Games. It is written with the latest full layout (101), so that
 * SaveData.newSaveData can read it back from the version stored in front of it.
 */
class SaveDataVersion2 : CookieSaveDataVersion101()
