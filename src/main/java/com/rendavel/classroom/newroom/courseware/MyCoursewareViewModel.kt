/*
 * Drives a courseware picker with two paged sources, a "recent usable" list and a folder tree,
 * both fetched over HTTP and folded into one MutableStateFlow of MyCoursewareUiState. Each fetch
 * takes a version number from a RequestVersionTracker, one for the recent list and one per folder
 * ID, and a response changes state only if its version is still current, so late or superseded
 * replies are dropped. Selection lives in a separate CoursewareSelectionState; changes to it are
 * signalled by incrementing selectionTrigger. setSelectionLimit has to run before anything else,
 * because it replaces the whole UI state. setRootName only affects a root node built after it is
 * called.
 */
package com.rendavel.classroom.newroom.courseware

import com.google.gson.Gson
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.json.JSONArray
import org.json.JSONObject

class MyCoursewareViewModel : RendaVelViewModel() {

    /**
     * Starts at 9 and is replaced only inside setSelectionLimit, from the value returned by
     * selectionLimit(limit).
     */
    private var selectionLimit = 9
    /**
     * The same object is referenced from the UI state. selectMaterial and selectTab do not
     * reassign this field; they bump selectionTrigger so that collectors see a new state value.
     */
    private var selectionState = CoursewareSelectionState(selectionLimit)
    private var rootName: String = ""
    private val gson = Gson()
    /**
     * Guards only the recent list. Folder loads use their own trackers in folderVersions, so a
     * recent-list reply never invalidates a folder reply.
     */
    private val versionTracker = RequestVersionTracker()
    private val folderVersions = mutableMapOf<Long, RequestVersionTracker>()

    private val mutableUiState = MutableStateFlow(
        MyCoursewareUiState(selectionState = selectionState)
    )
    val uiState: StateFlow<MyCoursewareUiState> = mutableUiState.asStateFlow()

    val selectedMaterials: List<CoursewareMaterial>
        get() = selectionState.getSelectedMaterials()

    /**
     * 读取指定目录内容。
     *
     * @param folderId 目标目录 ID。
     * @param refresh 是否为下拉刷新或重新加载。
     */
    private fun loadFolderContent(folderId: Long, refresh: Boolean) {
        // A folder with no entry yet is treated as a default FolderContentState.
        val state = mutableUiState.value.folderStates[folderId] ?: FolderContentState()
        // A refresh is allowed even while a load is running. It takes a newer version, which makes
        // the earlier response stale.
        if (state.loading && !refresh) {
            return
        }
        if (!refresh && !state.hasMore) {
            return
        }
        // A refresh always restarts from offset 0. A load-more continues from the offset stored by
        // the last applied response.
        val offset = if (refresh) 0L else state.offset
        val folderTracker = folderVersions
            .getOrPut(folderId) { RequestVersionTracker() }
        // The tracker object is captured by the callback, not looked up again later. A reply
        // therefore checks the same tracker even after setSelectionLimit(force = true) removes it
        // from the map.
        val version = folderTracker.nextVersion()
        // The loading flag is set before the request is sent, so the guard above rejects a second
        // non-refresh call until this one finishes.
        updateFolderState(folderId) { it.copy(loading = true, error = false) }

        val params = JSONObject()
        params.put("folder_id", folderId)
        params.put("audit_state", 2)
        params.put("offset", offset)
        params.put("limit", PAGE_SIZE)

        HttpTaskBuilder("/rtc/teaching/content/user/material/folder/contents")
            .putParams(params)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener(object : HttpTask.Listener {
                override fun onTaskFinish(task: HttpTask) {
                    // ent is null both when the request fails and when the payload lacks "ent".
                    // Both cases take the error branch.
                    val ent = if (task.result.success) {
                        task.result.data?.optJSONObject("ent")
                    } else {
                        null
                    }
                    if (ent == null) {
                        updateFolderState(folderId) { current ->
                            folderTracker.applyIfCurrent(version, current) {
                                it.copy(
                                    loading = false,
                                    error = true,
                                    errorIsLoadMore = !refresh
                                )
                            }
                        }
                        // Leaving here keeps the existing materials, folders and offset, so a
                        // retried load-more resumes at the same offset.
                        return
                    }

                    val materialArray = ent.optJSONArray("materials")
                    val newMaterials = parseMaterialList(materialArray)
                    updateFolderState(folderId) { current ->
                        folderTracker.applyIfCurrent(version, current) {
                            it.copy(
                                materials = if (refresh) newMaterials else mergeMaterials(it.materials, newMaterials),
                                folders = if (refresh) parseFolderList(ent.optJSONArray("folders")) else it.folders,
                                offset = offset + (materialArray?.length() ?: 0),
                                hasMore = ent.optBoolean("more", false),
                                loading = false,
                                error = false,
                                errorIsLoadMore = false,
                                loaded = true
                            )
                        }
                    }
                }
            })
            .build()
    }

    /** 返回上一级目录。*/
    fun navigateBack() {
        val current = mutableUiState.value
        // If popFolder returns null, the stack and state stay unchanged.
        val nextStack = popFolder(current.folderStack, selectionState) ?: return
        mutableUiState.update { it.copy(folderStack = nextStack) }
        // The folder being returned to is always reloaded from offset 0.
        loadFolderContent(nextStack.last().id, true)
    }

    /**
     * 初始化或切换可选张数。若已初始化且不强制重置，则忽略本次变更。
     *
     * @param limit 外部传入的可选张数。
     * @param force 是否强制重置，并使进行中请求的响应失效。
     */
    fun setSelectionLimit(limit: Int, force: Boolean) {
        // Without force, only the first call takes effect. Later calls are ignored once
        // initialized is true.
        if (!force && mutableUiState.value.initialized) {
            return
        }
        selectionLimit = selectionLimit(limit)
        selectionState = createSelectionState(selectionLimit)
        if (force) {
            // Raising every version makes each in-flight callback fail isCurrent. Clearing the map
            // means the next load for any folder starts with a fresh tracker.
            versionTracker.increment()
            folderVersions.values.forEach { it.increment() }
            folderVersions.clear()
        }
        // This builds a new state with only these three fields set. Folder stack, folder states,
        // tab and recent list return to their defaults.
        mutableUiState.value = MyCoursewareUiState(
            maxCount = selectionLimit,
            initialized = true,
            selectionState = selectionState
        )
    }

    /**
     * 加载当前目录内容。
     *
     * @param refresh 是否为下拉刷新或重新加载。
     */
    fun loadCurrentFolder(refresh: Boolean) {
        // Does nothing while the folder stack is empty.
        val node = mutableUiState.value.folderStack.lastOrNull() ?: return
        loadFolderContent(node.id, refresh)
    }

    /** 加载当前目录的下一页内容。*/
    fun loadMoreCurrentFolder() {
        val node = mutableUiState.value.folderStack.lastOrNull() ?: return
        loadFolderContent(node.id, false)
    }

    /**
     * 加载最近使用资料。
     *
     * @param refresh 是否为下拉刷新或重新加载。
     */
    fun loadUsableMaterials(refresh: Boolean) {
        // Unlike folder loading, a refresh is also ignored while a recent-list load is running.
        if (mutableUiState.value.recentLoading) {
            return
        }
        val offset = if (refresh) 0L else mutableUiState.value.recentOffset
        if (!refresh && !mutableUiState.value.recentHasMore) {
            return
        }
        val version = versionTracker.nextVersion()
        // Only the version taken just above may clear recentLoading. A stale reply leaves the flag
        // as it is.
        mutableUiState.update { it.copy(recentLoading = true, recentError = false) }

        val params = JSONObject()
        params.put("offset", offset)
        params.put("limit", PAGE_SIZE)

        HttpTaskBuilder("/rtc/teaching/content/user/material/usable/list")
            .putParams(params)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener(object : HttpTask.Listener {
                override fun onTaskFinish(task: HttpTask) {
                    val ent = if (task.result.success) {
                        task.result.data?.optJSONObject("ent")
                    } else {
                        null
                    }
                    if (ent == null) {
                        mutableUiState.update {
                            // applyIfCurrent runs inside update. It returns the untouched state
                            // when the version is stale, so update writes back the same value.
                            versionTracker.applyIfCurrent(version, it) { current ->
                                current.copy(
                                    recentLoading = false,
                                    recentError = true,
                                    recentErrorIsLoadMore = !refresh
                                )
                            }
                        }
                        return
                    }

                    val itemArray = ent.optJSONArray("items")
                    val items = parseMaterialList(itemArray)
                    mutableUiState.update {
                        versionTracker.applyIfCurrent(version, it) { current ->
                            current.copy(
                                recentList = if (refresh) items else mergeMaterials(current.recentList, items),
                                recentLoading = false,
                                recentError = false,
                                recentErrorIsLoadMore = false,
                                recentHasMore = ent.optBoolean("more", false),
                                recentOffset = offset + (itemArray?.length() ?: 0)
                            )
                        }
                    }
                }
            })
            .build()
    }

    /**
     * 进入指定目录并加载其内容。
     *
     * @param parentId 要进入的目录 ID。
     * @param folderName 目录名称。
     */
    fun createFolder(parentId: Long, folderName: String) {
        // Pushes a node with the given ID and name onto the stack through enterFolder, then loads
        // that folder from offset 0.
        mutableUiState.update { state ->
            state.copy(
                folderStack = enterFolder(
                    state.folderStack,
                    selectionState = selectionState,
                    folder = CoursewareFolderNode(
                        id = parentId,
                        name = folderName
                    )
                )
            )
        }
        loadFolderContent(parentId, true)
    }

    /**
     * 设置首层目录展示名称。
     *
     * @param name 首层目录展示名称。
     */
    fun setRootName(name: String) {
        rootName = name
    }

    /**
     * 切换当前资料来源页签。
     *
     * @param tab 目标资料来源页签。
     */
    fun selectTab(tab: CoursewareTab) {
        if (mutableUiState.value.currentTab == tab) {
            return
        }
        // Switching tabs drops the whole selection. The trigger bump below tells the UI to redraw
        // it.
        selectionState.clear()
        mutableUiState.update {
            it.copy(
                currentTab = tab,
                selectionTrigger = it.selectionTrigger + 1
            )
        }
        // The recent list is fetched only on the first visit, when it is empty and idle. The
        // groups tab loads the root only when no folder has been entered yet.
        if (tab == CoursewareTab.RECENT && mutableUiState.value.recentList.isEmpty() && !mutableUiState.value.recentLoading) {
            loadUsableMaterials(true)
        } else if (tab == CoursewareTab.GROUPS && mutableUiState.value.folderStack.isEmpty()) {
            loadRootFolder()
        }
    }

    /**
     * 切换资料选中状态。
     *
     * @param material 被切换选中状态的资料。
     * @return 切换结果。
     */
    fun selectMaterial(material: CoursewareMaterial): SelectionResult {
        val result = selectionState.toggleSelection(material)
        // The trigger is bumped for every result, including LimitReached and NotSelectable.
        mutableUiState.update { it.copy(selectionTrigger = it.selectionTrigger + 1) }
        return result
    }

    /** 加载 rootName 目录。*/
    private fun loadRootFolder() {
        // Uses the current rootName. If setRootName is called after this node is built, the stored
        // node keeps the old name.
        val root = CoursewareFolderNode(id = FOLDER_ROOT_ID, name = rootName)
        mutableUiState.update {
            it.copy(folderStack = listOf(root))
        }
        // The root uses ID 0. parseFolderList rejects IDs of 0 or less, so the root never appears
        // as a child entry.
        loadFolderContent(FOLDER_ROOT_ID, true)
    }

    /**
     * 解析目录列表。
     *
     * @param array `/rtc/teaching/content/user/material/folder/contents` 响应中的 `ent.folders`。
     * @return 合法目录列表。
     */
    private fun parseFolderList(array: JSONArray?): List<CoursewareFolder> {
        array ?: return emptyList()
        val folders = mutableListOf<CoursewareFolder>()
        for (i in 0 until array.length()) {
            val item = array.optJSONObject(i) ?: continue
            // runCatching turns a Gson failure into null, so one malformed entry is skipped
            // instead of aborting the whole page.
            val folder = runCatching {
                gson.fromJson(item.toString(), CoursewareFolder::class.java)
            }.getOrNull()
            // A folder is kept only if it has a positive ID and a non-blank name.
            if (folder != null && folder.id > 0L && !folder.name.isNullOrBlank()) {
                folders.add(folder)
            }
        }
        return folders.toList()
    }

    /**
     * 解析资料列表。
     *
     * @param array `ent.materials` 或 `ent.items` 响应资料列表。
     * @return 可选择资料列表。
     */
    private fun parseMaterialList(array: JSONArray?): List<CoursewareMaterial> {
        array ?: return emptyList()
        val materials = mutableListOf<CoursewareMaterial>()
        for (i in 0 until array.length()) {
            val item = array.optJSONObject(i) ?: continue
            val material = runCatching {
                gson.fromJson(item.toString(), CoursewareMaterial::class.java)
            }.getOrNull()
            // A null material and a material that is not selectable are both dropped.
            if (material?.isSelectable() == true) {
                materials.add(material)
            }
        }
        // The parsed page also passes through mergeMaterials, with an empty base list.
        return mergeMaterials(emptyList(), materials.toList())
    }

    /**
     * 更新指定目录状态。
     *
     * @param folderId 目标目录 ID。
     * @param transform 基于最新目录状态生成新状态的转换函数。
     */
    private fun updateFolderState(
        folderId: Long,
        transform: (FolderContentState) -> FolderContentState
    ) {
        // MutableStateFlow.update may run its lambda more than once under contention. The
        // transform must therefore stay free of side effects, which applyIfCurrent is, since it
        // only reads the version.
        mutableUiState.update { state ->
            val current = state.folderStates[folderId] ?: FolderContentState()
            state.copy(folderStates = state.folderStates + (folderId to transform(current)))
        }
    }

    companion object {
        /**
         * Used as the request limit for both the folder contents request and the usable-list
         * request.
         */
        private const val PAGE_SIZE = 50
        private const val FOLDER_ROOT_ID = 0L
    }
}
