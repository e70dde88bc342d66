/*
 * Loads course detail off the main thread and publishes the list screen's state through LiveData.
 * loadCourse first replaces the state with a bare loading state, fetches on the IO dispatcher,
 * then resumes on the main thread. On success it caches the non-null lectures and has refreshItems
 * map them into rows. On failure it publishes an empty list with the error message, or a fixed
 * fallback text when the message is null.
 */
package com.rendavel.tina_parent_speaking.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.rendavel.tina_parent_speaking.data.TinaCampRepository
import com.rendavel.tina_parent_speaking.model.TinaUserLecture
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TinaCourseListViewModel : RendaVelViewModel() {
    private val mutableUiState = MutableLiveData(TinaCourseListUiState())
    val uiState: LiveData<TinaCourseListUiState> = mutableUiState
    /**
     * Last successful lecture list, which refreshItems reads; a failed load leaves it unchanged.
     */
    private var lectures: List<TinaUserLecture> = emptyList()

    fun loadCourse(context: Context) {
        mutableUiState.value = TinaCourseListUiState(
            loading = true
        )
        // Only the application context is captured by the coroutine, not the context passed in.
        val appContext = context.applicationContext
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                TinaCampRepository.getCourseDetail(appContext)
            }
            // A null list becomes empty and null entries are dropped, so [a, null, b] yields two
            // rows.
            result.onSuccess { detail ->
                lectures = (detail.userLectures ?: emptyList()).filterNotNull()
                refreshItems()
            }.onFailure { error ->
                mutableUiState.value = TinaCourseListUiState(
                    loading = false,
                    items = emptyList(),
                    errorMessage = error.message ?: "课程数据解析失败"
                )
            }
        }
    }

    private fun refreshItems() {
        val items = buildList {
            lectures.forEach { lecture ->
                add(TinaCourseListItem.LectureItem(userLecture = lecture))
            }
        }
        // Written synchronously on the main thread, like the value writes in loadCourse.
        mutableUiState.value = TinaCourseListUiState(
            loading = false,
            items = items
        )
    }
}
