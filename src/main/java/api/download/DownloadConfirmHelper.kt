package api.download

object DownloadConfirmHelper {
    /**
     * The address that describes the app behind a download ad, in the JSON form.
     */
    @JvmStatic
    fun getApkJsonInfoUrl(apkInfo: String): String {
        return "$apkInfo&resType=api"
    }
}
