/*
 * Keeps an in-memory list of shielded user ids, mirrored to a GBK-encoded JSON array file for the
 * current account. The list is loaded on first access to the object. addShieldUser reloads the
 * list if the account has changed since then, appends the id and rewrites the whole file.
 */
package cn.obvalia.moments.compose.utls

import com.obvalia.account.AccountImpl
import com.obvalia.compose.extension.forEachJsonItem
import com.obvalia.utils.file.JsonFiles
import com.obvalia.utils.storage.AppStoragePaths
import org.json.JSONArray
import java.io.File

object RecommendShieldUserManager {
    private val shieldUserIds = arrayListOf<Long>()
    /**
     * Same list object as shieldUserIds, exposed read-only, so it shows later changes without
     * being copied.
     */
    val shieldUserIdsView: List<Long> = shieldUserIds
    /**
     * Account whose file filled the list; addShieldUser compares it with the current account to
     * detect a switch.
     */
    private var loadedAccountId: Long? = null

    init {
        loadShieldUsers()
    }

    // One file per account
    private val shieldFilePath get() = AppStoragePaths.getCacheRootDir() + "ShieldUser" + AccountImpl.getImpl().getAccountIdNumber() + ".dat"

    private fun loadShieldUsers() {
        shieldUserIds.clear()
        loadedAccountId = AccountImpl.getImpl().getAccountIdNumber()
        JsonFiles.readJsonArray(File(shieldFilePath), "GBK")?.forEachJsonItem {
            // Entries that are not numbers are dropped; an absent or unreadable file leaves the list
            // empty.
            if (it is Number) {
                shieldUserIds.add(it.toLong())
            }
        }
    }

    private fun saveShieldUsers() {
        // An empty list deletes the file instead of writing an empty array; a later load then also
        // yields an empty list.
        if (shieldUserIdsView.isEmpty()) {
            File(shieldFilePath).let {
                if (it.exists()) {
                    it.delete()
                }
            }
        } else {
            val array = JSONArray(shieldUserIds)
            JsonFiles.writeJsonArray(array, File(shieldFilePath), "GBK")
        }

    }

    fun addShieldUser(userId: Long) {
        if (loadedAccountId != AccountImpl.getImpl().getAccountIdNumber()) {
            loadShieldUsers()
        }
        // There is no duplicate check, so adding an id twice stores and saves it twice.
        shieldUserIds.add(userId)
        saveShieldUsers()
    }
}
