/*
 * Requests the iPad homepage cards for one card type and passes the parsed lists to the resultData
 * callback. The init block sends the request when the object is constructed. With no session
 * builder, it sends a standalone HttpTaskBuilder task tied to the owner's lifecycle. With a
 * builder, it adds a routine to that builder instead. Both paths send the type under
 * KEY_BODY_TYPE, and both hand the finished task to parseData. parseData splits the response's ent
 * object into four card arrays and its ext object into teacher records. It then calls resultData
 * once with all four lists, using null for any list the response lacks.
 */
package com.obvalia.padmain.model

import androidx.databinding.ObservableArrayList
import androidx.lifecycle.LifecycleOwner
import com.obvalia.network.HttpTask
import com.obvalia.padmain.bean.AdvertisBean
import com.obvalia.padmain.bean.CoursecardsBean
import com.obvalia.padmain.bean.MathBean
import com.obvalia.padmain.enums.CardType
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.query.QueryRoutineSession
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * homepage cards
 * */
class HomeCardModel(
    owner: LifecycleOwner?, builder: QueryRoutineSession.Companion.Builder?, type: CardType,
    private val resultData: (introductionCards: ObservableArrayList<AdvertisBean>?,
                             mathCards: ObservableArrayList<MathBean>?,
                             bannerCards: ObservableArrayList<AdvertisBean>?,
                             courseCards: ObservableArrayList<CoursecardsBean>?) -> Unit

) {
    companion object {
        /**
         * request key for the card type
         * */
        const val KEY_BODY_TYPE = "cardstype"

    }

    /**
     * Runs at construction, so the request goes out as soon as the model exists. A null task in
     * either callback skips parsing, and in that case resultData is never called.
     */
    init {
        if (builder == null) {
            HttpTaskBuilder("/kidapi/curriculum/homepage/cards/ipad/get")
                .putParam(KEY_BODY_TYPE, type.value)
                .setLifecycleOwner(owner)
                .setListener {
                    it?.run { parseData(it) }
                }
                .build()
        } else {
            // The routine path needs the parameter as a JSON body, while the standalone path sets
            // it with putParam.
            val request = JSONObject()
            try {
                request.put(KEY_BODY_TYPE, type.value)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // Both branches hit the same endpoint with the same cardstype value; only the dispatch
            // mechanism differs.
            builder.addRoutine("/kidapi/curriculum/homepage/cards/ipad/get", request) {
                it?.run {
                    parseData(this)
                }
            }
        }
    }

    /**
     * Used for both introduction cards and banner cards. A null array gives null, and an empty
     * array gives an empty list. Missing keys become empty strings through optString.
     */
    private fun parseAdvertiseData(array: JSONArray?): ObservableArrayList<AdvertisBean>? {
        if (array == null) return null
        val dataList = ObservableArrayList<AdvertisBean>()

        for (i in 0 until array.length()) {
            val item = array[i] as JSONObject
            val title = item.optString("title")
            val route = item.optString("route")
            val image = item.optString("image")

            dataList.add(AdvertisBean(title, route, image))
        }
        return dataList
    }

    /**
     * Builds one CoursecardsBean per course object. Each bean gets its steps list and the matching
     * teacher object from the ext section's teainfos array.
     */
    private fun parseCourseData(
        array: JSONArray?,
        teacherArray: JSONArray?
    ): ObservableArrayList<CoursecardsBean>? {
        if (array == null) return null
        val dataList = ObservableArrayList<CoursecardsBean>()

        for (i in 0 until array.length()) {
            val `object` = array[i] as JSONObject
            var step: JSONArray? = `object`.optJSONArray("steps")
            val list: ArrayList<CoursecardsBean.StepsBean> = ArrayList()

            // A missing or empty steps array leaves the list empty rather than null.
            if (step != null && step.length() > 0) {
                for (z in 0 until step.length()) {
                    val steps = step[z] as JSONObject
                    val title = steps.optString("title")
                    val cstatus = steps.optInt("status")
                    val cicon = steps.optString("icon")
                    val cgrayicon = steps.optString("grayicon")
                    val croute = steps.optString("route")

                    list.add(CoursecardsBean.StepsBean(title, cstatus, cicon, cgrayicon, croute))
                }
            }

            // A teaid of 0 (also what optLong returns when the key is missing) or no teacher array
            // skips the lookup and leaves teacher null.
            var teacher: JSONObject? = null
            val teaId = `object`.optLong("teaid")
            if (teaId != 0L && teacherArray != null) {
                for (j in 0 until teacherArray.length()) {
                    // The scan does not stop at a match, so if several entries share the id the
                    // last one wins. For teaid 42 and teainfos [{id:7},{id:42}], teacher is the
                    // second object.
                    if (teacherArray.getJSONObject(j).optLong("id") == teaId) {
                        teacher = teacherArray.getJSONObject(j)
                    }
                }
            }

            val showimage = `object`.optString("showimage")
            val coursetitle = `object`.optString("coursetitle")
            val kid = `object`.optLong("kid")
            val stamp = `object`.optLong("stamp");
            val lessonid = `object`.optLong("lessonid");
            val roomid = `object`.optLong("roomid");
            val secid = `object`.optLong("secid");
            val noleftlessontips = `object`.optString("noleftlessontips");
            val lessonname = `object`.optString("lessonname");
            val lessontitle = `object`.optString("lessontitle");
            val tips = `object`.optString("lessontitle");
            val unfinishedexams = `object`.optInt("unfinishedexams");
            val ismajor = `object`.optBoolean("ismajor");
            val stype = `object`.optInt("stype");
            val ctype = `object`.optInt("ctype");
            val sid = `object`.optLong("sid");
            val totallessonnum = `object`.optInt("totallessonnum");
            val leftlessonnum = `object`.optInt("leftlessonnum");
            val canuselessonnum = `object`.optInt("canuselessonnum");
            val cid = `object`.optLong("cid");
            val color = `object`.optString("color");
            val k12Grade = `object`.optInt("k12grade")
            // Defaults to an empty array so the bean always receives a non-null subkids value.
            var subKids = `object`.optJSONArray("subkids")
            if (null == subKids) {
                subKids = JSONArray()
            }

            dataList.add(
                CoursecardsBean(
                    showimage, coursetitle, kid, stamp, teaId, lessonid, roomid, secid,
                    noleftlessontips, lessonname, lessontitle, tips, unfinishedexams, ismajor,
                    stype, ctype, sid, totallessonnum, leftlessonnum, canuselessonnum, cid,
                    teacher, list, color, k12Grade, subKids
                )
            )
        }

        return dataList
    }

    /**
     * Receives the finished task from either dispatch path in init.
     */
    private fun parseData(it: HttpTask) {
        val result = it.result

        if (result.success) {
            val data = result.data.optJSONObject("ent")
            val ext = it.result.data.optJSONObject("ext")

            // Teacher records sit under ext, separate from the cards under ent, and are only
            // joined to course cards by id.
            val teacherArray = ext?.optJSONArray("teainfos")
            val advertiseArray = data?.optJSONArray("introductioncards")
            val mathArray = data?.optJSONArray("mathcards")
            val bannerArray = data?.optJSONArray("bannercards")
            val coursesArray = data?.optJSONArray("coursecards")
            // Each list is parsed independently. If ent or one of its arrays is absent, that
            // argument is null while the others can still be filled.
            resultData(
                parseAdvertiseData(advertiseArray), parseMathCourseData(mathArray),
                parseAdvertiseData(bannerArray), parseCourseData(coursesArray, teacherArray)
            )
        } else {
            // When the result reports failure, all four lists are null, so the callback cannot
            // tell which card type failed.
            resultData(null, null, null, null)
        }
    }

    /**
     * Has the same shape as parseAdvertiseData, producing MathBean items from title, route and
     * image.
     */
    private fun parseMathCourseData(array: JSONArray?): ObservableArrayList<MathBean>? {
        if (array == null) return null
        val dateList = ObservableArrayList<MathBean>()

        for (i in 0 until array.length()) {
            val `object` = array[i] as JSONObject
            val title = `object`.optString("title")
            val route = `object`.optString("route")
            val image = `object`.optString("image")

            dateList.add(MathBean(title, route, image))
        }

        return dateList
    }
}
