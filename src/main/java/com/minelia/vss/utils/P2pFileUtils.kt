package com.minelia.vss.utils

import android.content.Context
import java.io.File

/**
 * The tunnel's files: its config file, written to the app's files folder for pgJniTunnel.Start,
 * and the P2P id the app logs in to the tunnel with.
 */
object P2pFileUtils {
    private const val PREFS = "p2p"
    private const val KEY_ID = "p2pId"
    private const val CFG_NAME = "pgTunnel.cfg"

    /** The tunnel server, on the same domain as the app's other servers. */
    private const val TUNNEL_PORT = 7781

    /**
     * Writes the tunnel config (client type, server address) and gives its path; "" when it
     * can't be written.
     */
    @JvmStatic
    fun loadAssetFilePathRetunResult(context: Context): String = try {
        val file = File(context.filesDir, CFG_NAME)
        val server = "video" + SharedPreferUtils.read(
            Constants.LOGINFILENAME, "logincounty", Constants.SEVERDOMAIN
        )
        file.writeText("(Type){0}(SvrAddr){$server:$TUNNEL_PORT}\n")
        file.absolutePath
    } catch (e: Exception) {
        ""
    }

    @JvmStatic
    fun getP2pId(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ID, "") ?: ""

    @JvmStatic
    fun setP2pId(context: Context, id: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_ID, id).apply()
    }
}
