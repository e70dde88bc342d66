/*
 * Maps each chat message kind to its integer server code, and maps codes back through a linear
 * scan in fromCode. The codes fall into ranges: 1–29 and 101–103 for ordinary messages, 1001–1005
 * for group events, 1101–1202 for live rooms, 10001–10011 for social notifications, 20001–21001
 * for system notices, 23001 for reports, and 1000001–1000014 for reading messages. Codes are
 * unique, and 28 is unassigned, so fromCode(28) yields kUnknown.
 */
package cn.weldalor.im.chat;

public enum ChatMessageType {
    //<editor-fold desc="消息类型">
    kUnknown(-1),

    /**
     * 文本
     */
    kText(1),

    /**
     * 图片
     */
    kPicture(2),

    /**
     * 语音
     */
    kVoice(3),

    /**
     * 分享班群
     */
    kShareGroup(4),

    /**
     * 签到分享
     */
    kCheckInMessage(5),

    /**
     * 分享老师
     */
    kShareTeacher(6),

    /**
     * 分享签到班群
     */
    kShareCheckInGroup(7),

    /**
     * 客户端内跳转链接
     */
    kRendaVelLink(8),

    /**
     * 转发消息
     */
    kTransfer(9),

    /**
     * 分享音频课程
     */
    kSharePodcast(10),

    /**
     * 推荐音频课程给老师
     */
    kRecommendPodcast(11),

    /**
     * 课程分享
     */
    kShareCourseOld(12),

    /**
     * 分享课程
     */
    kShareCourse(13),

    /**
     * 分享笔记
     */
    kShareNote(14),

    /**
     * 分享广告牌
     */
    kShareBanner(15),

    /**
     * 名片
     */
    kRendaVelCard(16),
    kCheckInShare(17),

    /**
     * 分享直播间
     */
    kDirectBroadcastingShare(18),

    /**
     * 分享课程专辑
     */
    kShareCourseSpecial(19),

    /**
     * 分享课程类型
     */
    kShareCourseCategory(20),

    /**
     * 分享音频专辑
     */
    kShareAlbum(21),

    /**
     * 分享有声读物
     */
    kShareProgram(22),

    /**
     * 分享官方课程
     */
    kShareOfficialCourse(23),

    /**
     * 闪卡信息
     */
    kFlashCard(24),

    /**
     * 分享课程上课班级
     */
    kShareCourseClass(25),

    /**
     * 打开http://域名下任意网址
     */
    kCommonLink(26),
    /**
     * 签到红包
     */
    kCheckInRedPaper(27),
    /**
     * 大图卡 消息
     */
    kLargeImageCard(29),

    /**
     * 音视频通话消息
     */
    kVoiceCall(101),

    /**
     * 打赏消息
     */
    kTip(102),

    /**
     * 直播预约
     */
    kLiveCastAlert(103),

    /**
     * 关注的音频节目发布
     */
    kFollowedPodcastMessage(10001),

    /**
     * 音频节目评论
     */
    kPodcastCommentMessage(10002),

    /**
     * 笔记评论
     */
    kNoteCommentMessage(10003),

    /**
     * 有声读物评论
     */
    kProgramComment(10005),

    /**
     * 直播间评论
     */
    kDirectBroadcastingComment(10006),

    /**
     * 课程评论
     */
    kCourseComment(10007),

    /**
     * 关注
     */
    kFollowMessage(10008),

    /**
     * 点赞消息
     */
    kLikeMessage(10009),

    /**
     * 关注的绘本发布
     */
    kFollowedPodcastMessagePictureBook(10010),

    /**
     * 评论
     */
    kGeneralComment(10011),

    /**
     * 徽章获得消息
     */
    kBadgeGainMessage(20001),

    /**
     * 优惠券到账消息
     */
    kCouponGainMessage(20002),

    /**
     * 官方课程级别更新
     */
    kOfficialCourseLevelUpdate(20003),

    /**
     * 备课指令
     */
    kPrepareLessonCommand(21001),

    /**
     * 挂断通话提醒
     */
    kHangUpCallAlertMessage(20004),

    //</editor-fold>

    //<editor-fold desc="群消息">
    /**
     * 成员被移除群,含自己
     */
    kGroupRemoveMember(1001),

    /**
     * 群信息变更
     */
    kGroupInfoChanged(1002),

    /**
     * 入群申请
     */
    kGroupApplyMessage(1003),

    /**
     * 群解散
     */
    kGroupDelMessage(1005),
    //</editor-fold>

    //<editor-fold desc="互动直播">
    /**
     * 直播间开始直播
     */
    kStartDirectBroadcasting(1101),

    /**
     * 直播间停止直播
     */
    kStopDirectBroadcasting(1102),

    /**
     * 直播间成员更新消息
     */
    kMemberUpdate(1103),

    /**
     * 被踢出直播间
     */
    kKickedFromRoom(1104),

    /**
     * 直播间更新
     */
    kDirectBroadcastRoomInfoUpdate(1105),

    /**
     * 提问
     */
    kDirectBroadcastingNewQuestion(1106),

    /**
     * 回答问题
     */
    kDirectBroadcastingAnswerQuestion(1107),

    /**
     * 关闭提问
     */
    kDirectBroadcastingCloseQuestion(1108),

    /**
     * 更新透明舞台
     */
    kMultiRoomInfoUpdate(1201),

    /**
     * 点赞舞台
     */
    kMultiRoomAddStar(1202),
    //</editor-fold>

    //<editor-fold desc="举报">
    kReportLog(23001),
    //</editor-fold>

    //<editor-fold desc="共读消息">
    /**
     * 分享共读故事
     */
    kReadingProductShare(1000001),
    /**
     * 发布共读故事
     */
    kReadingProductNew(1000002),
    /**
     * 点赞共读故事
     */
    kReadingProductLike(1000003),
    /**
     * 邀请好友点读
     */
    kReadingInviteFriends(1000004),
    /**
     * 共读秀场
     */
    kReadingTalentShow(1000005),
    /**
     * 共读上新
     */
    kReadingNewProductRemind(1000006),
    /**
     * 共读贝壳红包领取消息
     */
    kShellRedPager(1000007),
    /**
     * 共读贝壳红包领取通知
     */
    kShellRedPagerNotice(1000008),
    /**
     * 好友成为VIP通知
     */
    kFriendsBeVipNotice(1000009),
    /**
     * pk提示
     */
    kPkTips(1000010),
    /**
     * pk挑战
     */
    kPkChallenge(1000011),
    /**
     * 学生端消息
     */
    kReadingStuMsg(1000012),

    /**
     * 单词卡片分享消息
     */
    kReadingShareCardMsg(1000013),

    /**
     * 老课堂转新课堂的通知
     */
    kReadingOld2NewMsg(1000014);

    //</editor-fold>

    private int code;

    /**
     * The code is assigned only here, and no shown code changes it afterwards.
     */
    ChatMessageType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the code of the last-declared constant, 1000014, which is also the largest code. If
     * a constant is declared after kReadingOld2NewMsg, this still returns the old value unless it
     * is updated.
     */
    public static int getLastCode() {
        return kReadingOld2NewMsg.getCode();
    }


    /**
     * The picture-book code 10010 is checked before the scan, so fromCode(10010) returns
     * kFollowedPodcastMessage and never kFollowedPodcastMessagePictureBook. That constant is
     * reachable only by direct reference. Any code that matches nothing, including negative values
     * other than -1, returns kUnknown.
     */
    public static ChatMessageType fromCode(int code) {
        if (code == kFollowedPodcastMessagePictureBook.getCode()) {
            return kFollowedPodcastMessage;
        }
        for (ChatMessageType type : ChatMessageType.values()) {
            if (type.getCode() == code) {
                return type;
            }
        }
        return kUnknown;
    }
}
