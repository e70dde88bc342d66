package com.rendavel.home.common

import androidx.lifecycle.LiveData
import kotlinx.coroutines.flow.Flow

/**
 * Generic repository type: its data as a flow and as live data, and a way to replace it.
 */
interface IDataRepository<T> {

    fun getFlow(): Flow<T>

    fun getLiveData(): LiveData<T>

    suspend fun updateData(data: T)
}
