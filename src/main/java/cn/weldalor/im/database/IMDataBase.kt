/*
 * A Room database with the chat info and chat message tables, kept as one file per account whose
 * name ends with the account id. getDatabase asks UserDatabaseOwner for the instance cached under
 * the current account, building it on first use, and records it in INSTANCE.
 */
package cn.weldalor.im.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.obvalia.account.AccountImpl

@Database(
    version = 1, entities = [
        ChatInfoData::class,
        ChatMessageData::class
    ]
)
abstract class IMDataBase : RoomDatabase() {
    abstract fun chatInfoDataDao(): ChatInfoDataDao
    abstract fun chatMessageDataDao(): ChatMessageDataDao

    companion object {
        @Volatile
        private var INSTANCE: IMDataBase? = null

        private fun createDatabase(context: Context, userId: Long): IMDataBase {
            return Room.databaseBuilder(context, IMDataBase::class.java,
                    "chatapp_db_im_$userId")
                    .build()
        }

        fun getDatabase(context: Context): IMDataBase {
            // Falls back to the given context only when it has no application context.
            val appContext = context.applicationContext ?: context
            val userId = AccountImpl.getImpl().getAccountIdNumber()

            // The key handed to the builder becomes the file suffix. For example, account 42 opens
            // "chatapp_db_im_42".
            val newInstance = UserDatabaseOwner.instance.getOrCreate(userId) { owner ->
                createDatabase(appContext, owner)
            } as IMDataBase
            // INSTANCE is replaced only when the account differs, but the owner's instance is
            // returned either way.
            if (INSTANCE == null || INSTANCE?.userId != userId) {
                INSTANCE = newInstance
                newInstance.userId = userId
            }
            return newInstance
        }
    }

    /**
     * Stays 0 until getDatabase assigns the account id.
     */
    private var userId: Long = 0
}
