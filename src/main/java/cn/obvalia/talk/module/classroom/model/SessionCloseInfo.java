/*
 * Describes why a session closed: a numeric code, a message and a category, with the known codes
 * and categories listed as static constants. toJson writes the three fields under the keys "code",
 * "msg" and "cate".
 */
package cn.obvalia.talk.module.classroom.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionCloseInfo {

    /**
     * Category values go in cate, and the code constants below go in code.
     */
    public static int CATEGORY_ONE = 1;//连接中断
    public static int CATEGORY_TWO = 2;//连接关闭

    public static int CODE_ONE = 1;//一对一或者大班正常关闭
    public static int CODE_TWO = 2;//一对一或者大班网络中断

    public static int CODE_THREE = 3;//大班课异常次数主动挂断
    public static int CODE_FOUR = 4;//大班课连接失败过多关闭
    public static int CODE_FIVE = 5;//大班课本地版本过低
    public static int CODE_SIX = 6;//大班课其他设备登录

    public static int CODE_99 = 99;//服务器切换房间导致旧的房间关闭

    public static int CODE_100 = 100;//音视频通话正常关闭
    public static int CODE_101 = 101;//音视频通话挂断
    public static int CODE_102 = 102;//音视频通话24小时没关闭
    public static int CODE_104 = 104;//连接中断(网络异常)
    public static int CODE_105 = 105;//未联网
    public static int CODE_106 = 106;//连接失败

    public static int CODE_202 = 202;//在线课堂时被踢下线

    public static int CODE_203 = 203;//在线课堂同时有两个主账号

    public static int CODE_299 = 299;//在线课堂退出

    public int code;
    public String msg;
    public int cate;

    /**
     * Values are stored as given, with no check that they match a listed constant.
     */
    public SessionCloseInfo(int code, String msg, int cate) {
        this.code = code;
        this.msg = msg;
        this.cate = cate;
    }

    /**
     * A new object is built on every call.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject infoObj = new JSONObject();
        infoObj.put("code", code);
        infoObj.put("msg", msg);
        infoObj.put("cate", cate);
        return infoObj;

    }


}
