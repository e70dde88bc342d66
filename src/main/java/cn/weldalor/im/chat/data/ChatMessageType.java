package cn.weldalor.im.chat.data;

/**
 * Each constant carries the numeric code used on the wire; codes are grouped by range, not
 * sequential, and 28 is unassigned.
 */
public enum ChatMessageType {
    // 空消息，未设置
    kUnknown(-1),

    // 说话
    kText(1),
    // 图片
    kPicture(2),
    // 语音
    kVoice(3),

    // 分享群
    kShareGroup(4),
    // 签到消息
    kCheckInMessage(5),
    // 分享老师
    kShareTeacher(6),
    // 分享签到群
    kShareCheckInGroup(7),
    // 分享链接
    kRendaVelLink(8),
    kTransfer(9),
    kSharePodcast(10),
    kRecommendPodcast(11),
    // 分享课程（旧版）
    kShareCourseOld(12),
    // 分享课程
    kShareCourse(13),
    // 分享笔记
    kShareNote(14),
    // 分享横幅
    kShareBanner(15),
    // 名片
    kRendaVelCard(16),
    // 签到分享
    kCheckInShare(17),
    // 分享直播
    kDirectBroadcastingShare(18),
    kShareCourseSpecial(19),
    kShareCourseCategory(20),
    // 分享专辑
    kShareAlbum(21),
    kShareProgram(22),
    // 分享官方课程
    kShareOfficialCourse(23),
    // 闪卡
    kFlashCard(24),
    // 分享班级
    kShareCourseClass(25),
    // 常规跳转链接
    kCommonLink(26),
    // 签到红包
    kCheckInRedPaper(27),
    // 大图卡片消息
    kLargeImageCard(29),
    // 语音通话事件提醒消息
    kVoiceCall(101),
    // 提示消息
    kTip(102),
    // 直播中提醒消息
    kLiveCastAlert(103),

    kFollowedPodcastMessage(10001),
    kPodcastCommentMessage(10002),
    kNoteCommentMessage(10003),
    kProgramComment(10005),
    kDirectBroadcastingComment(10006),
    kCourseComment(10007),
    kFollowMessage(10008), // 关注
    kLikeMessage(10009), // 点赞
    kFollowedPodcastMessagePictureBook(10010),
    kGeneralComment(10011), // 通用评论

    kBadgeGainMessage(20001),
    kCouponGainMessage(20002),
    kOfficialCourseLevelUpdate(20003),

    // 准备上课
    kPrepareLessonCommand(21001),

    // 挂断通话提醒消息
    kHangUpCallAlertMessage(20004),

    kGroupRemoveMember(1001), // 群员被移除
    kGroupInfoChanged(1002), // 群组信息变更
    kGroupApplyMessage(1003), // 群聊申请
    kGroupDelMessage(1005), // 群组被删除

    // 实时直播相关业务消息
    kStartDirectBroadcasting(1101), // 直播开始
    kStopDirectBroadcasting(1102), // 直播结束
    kMemberUpdate(1103), // 成员更新
    kKickedFromRoom(1104), // 被踢出房间
    kDirectBroadcastRoomInfoUpdate(1105), // 直播间信息变更
    kDirectBroadcastingNewQuestion(1106), // 收到提问消息
    kDirectBroadcastingAnswerQuestion(1107), // 收到回答问题消息
    kDirectBroadcastingCloseQuestion(1108), // 收到关闭某问题消息

    // 互动教室相关消息
    kMultiRoomInfoUpdate(1201),
    kMultiRoomAddStar(1202),

    // 日志上报消息
    kReportLog(23001),

    //-----------【阅读产品】
    kReadingProductShare(1000001), // 作品分享
    kReadingProductNew(1000002), // 新作品提醒
    kReadingProductLike(1000003), // 作品点赞提醒
    kReadingInviteFriends(1000004), // 邀请好友
    kReadingTalentShow(1000005), // 才艺秀
    kReadingNewProductRemind(1000006), // 上新提醒
    kShellRedPager(1000007), // 红包
    kShellRedPagerNotice(1000008), // 红包通知
    kFriendsBeVipNotice(1000009), // 好友成为vip之后的通知
    kPkTips(1000010), // PK 提示
    kPkChallenge(1000011), // PK 挑战
    kReadingStuMsg(1000012), // 学生消息
    kReadingShareCardMsg(1000013), // 分享卡消息
    kReadingOld2NewMsg(1000014), // 老带新消息
    ;
	
    private int value;
    ChatMessageType(int m){
        value = m;
    } 

    /**
     * Returns the code of the last declared constant, which is not the largest code; adding a
     * constant after kReadingOld2NewMsg needs this updated.
     */
    public static int getLastCode(){
        return kReadingOld2NewMsg.value;
    }

    // kFollowedPodcastMessagePictureBook 按 kFollowedPodcastMessage 处理
    public static ChatMessageType fromCode(int value) {
        // Code 10010 maps to kFollowedPodcastMessage, so kFollowedPodcastMessagePictureBook is
        // never returned from here.
        if (value == kFollowedPodcastMessagePictureBook.getCode()) {
            return kFollowedPodcastMessage;
        }

        // Linear scan over all constants; codes are unique, so the first match is the only match.
        for (ChatMessageType mt : ChatMessageType.values()) {
            if (mt.value == value) {
                return mt;
            }
        }
        // Any code not declared, including -1, falls back to kUnknown rather than null.
        return kUnknown;
    }

    public int getCode() {
        return value;
    }
}
