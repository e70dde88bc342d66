package cn.obvalia.picture.local

/**
 * A picker fragment that hands its result to a SelectLocalCallback (written: in no file of the
 * tree; its callers set the callback on the fragment the route /image_select/fragment/select/picture gives).
 */
interface SelectLocalCallbackContainer {
    fun setSelectLocalCallback(callback: SelectLocalCallback?)
}
