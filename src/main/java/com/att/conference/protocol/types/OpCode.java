/*
 * Maps the integer operation codes of the conference wire protocol to enum constants and, for some
 * of them, to the Message2 subclass that carries their payload. Each constant stores its code, an
 * optional message class and two flags fixed by which constructor it uses. After all constants
 * exist, the static initializer collects them into a TreeMap keyed by code and then copies that
 * map into a dense array indexed by code. fromCode uses that array to turn a received number into
 * a constant, and createMessage builds an empty message for a constant by reflection, falling back
 * to UnknownMessage tagged with the opcode when no class is declared.
 */
package com.att.conference.protocol.types;

import com.att.conference.video.protocol.ActivateMediaMsg;
import com.att.conference.video.protocol.AsProfileMsg;
import com.att.conference.video.protocol.CurrentCursorMsg;
import com.att.conference.video.protocol.EndMsg;
import com.att.conference.video.protocol.MouseCursorMsg;
import com.att.conference.video.protocol.NewCursorMsg;
import com.att.conference.video.protocol.SlowStreamMsg;
import com.att.conference.video.protocol.StartMsg;
import com.att.conference.video.protocol.ConnProblemNotifyMsg;
import com.att.conference.video.protocol.SoundDataMsg;
import com.att.conference.video.protocol.DgPortMsg;
import com.att.conference.video.protocol.DieInFewSecMsg;
import com.att.conference.video.protocol.DiscDeviceMsg;
import com.att.conference.video.protocol.DistributeMsg;
import com.att.conference.video.protocol.EventField;
import com.att.conference.video.protocol.EventProfileMessage;
import com.att.conference.video.protocol.GiveControlExMessage;
import com.att.conference.video.protocol.GiveControlMessage;
import com.att.conference.video.protocol.HeartbeatMessage;
import com.att.conference.video.protocol.LoginFailedMessage;
import com.att.conference.video.protocol.LoginMessage;
import com.att.conference.video.protocol.LoginOkMessage;
import com.att.conference.video.protocol.MediaConnectDataMessage;
import com.att.conference.video.protocol.Message2;
import com.att.conference.video.protocol.ModularAsFrameMessage;
import com.att.conference.video.protocol.OpenFloor;
import com.att.conference.video.protocol.PcOnly;
import com.att.conference.video.protocol.Passover;
import com.att.conference.video.protocol.PresenterControl;
import com.att.conference.video.protocol.ExternalConfId;
import com.att.conference.video.protocol.ServerId;
import com.att.conference.video.protocol.SessionSecurity;
import com.att.conference.video.protocol.SocketDisconnect;
import com.att.conference.video.protocol.UnknownMessage;
import com.att.conference.video.protocol.VideoAsData;
import com.att.conference.video.protocol.VideoAsEnd;
import com.att.conference.video.protocol.VideoAsStart;
import com.att.conference.video.protocol.VideoIdsMessage;
import com.att.conference.video.protocol.VideoDataMessage;
import com.att.conference.video.protocol.VideoSendRequestMessage;
import com.att.conference.video.protocol.VideoSendRequestExMessage;
import com.att.conference.video.protocol.VideoStopMessage;
import com.att.conference.video.protocol.VideoStreamControlMessage;

import java.util.Map;
import java.util.TreeMap;

/**
 * Declaration order does not follow code order, since constants with small codes such as
 * OP_HEARTBEAT appear near the end. Lookups go through codeTable, which is indexed by code, so
 * order matters only for ordinal values and for which constant wins when two share a code.
 */
public enum OpCode {
    /**
     * Code 0 sits at index 0 of codeTable, so fromCode(0) returns NOOP rather than null.
     */
    NOOP(0x0),

    /**
     * Constants built with only a code get a null message class and genericMessage true, so
     * createMessage returns an UnknownMessage tagged with that constant.
     */
    OP_RESULT(0x65), OP_CREATE_TEXT(0x67), OP_CHANGE_FONT(0x68),
    OP_CURRENT_VALUES(0x69),
    OP_CREATE_POINTER(0x6a), OP_MOVE_POINTER(0x6b),
    OP_DELETE_POINTER(0x6c),
    OP_CREATE_VIDEO(0x6d), OP_START_VIDEO(0x6e),
    OP_STOP_VIDEO(0x6f), OP_DELETE_VIDEO(0x70), OP_LOAD_PICTURE(0x71),
    OP_VERIFY_CD(0x72), OP_VERIFY_CD_ANSWER(0x73), OP_SEEK_VIDEO(0x74),
    OP_WB_CLEAR(0x75), OP_LINE_THICK(0x76), OP_LINE_COLOR(0x77),
    OP_POLY_LINE(0x78), OP_PARK_POINTER(0x7a), OP_PTR_COLOR(0x7b),
    OP_MOVE_VIDEO(0x7c), OP_PTR_TYPE(0x7d), OP_CHANGE_COLOR(0x7e),
    OP_PRIVATE_NOTE(0x7f), OP_PUBLIC_NOTE(0x80), OP_DRAW_CIRCLE(0x81),
    OP_RAISE_HAND(0x82), OP_LOWER_HAND (0x83),
    OP_UNASK(0x84), OP_TEXT_MESSAGE(0x85), OP_TEXT_ANSWER(0x86),
    OP_DRAW_RECT(0x87), OP_FILL_RECT(0x88), OP_ERASE_RECT(0x89),

    /**
     * The two-argument constructor sets genericMessage only when the class given is UnknownMessage
     * itself; for LoginFailedMessage and the other concrete classes here it is false, and
     * binaryData is false.
     */
    OP_LOGIN_FAILED(0x8a, LoginFailedMessage.class),
    OP_LOGIN_OK(0x8b, LoginOkMessage.class),
    OP_SIGNON_HANDLE(0x8c), OP_GOT_CLASS(0x8d),
    OP_DRAW_VEE(0x8e), OP_TEACHER_NAME(0x8f),

    OP_SOCKET_DISC(0x90, SocketDisconnect.class),

    OP_RECESS(0x91),
    OP_END_RECESS(0x92),

    OP_PCONV_MODE(0x93),
    OP_PCONV_MODE_OFF(0x94),
    OP_SUBMIT_TEST(0x95),

    OP_ON_AIR(0x96),
    OP_OFF_AIR(0x97),

    OP_RECONNECT(0x98),
    OP_RECONN_OK(0x99),
    OP_RECONN_REJECTED(0x9a),
    OP_CONV_MODE(0x9b),
    OP_CONV_MODE_OFF(0x9c),

    OP_TEXT_ANSWERQ(0x9d),

    OP_LOAD_METAFILE(0x9e),
    OP_LOAD_SUCCEEDED(0x9f),
    OP_LOAD_FAILED(0xa0),

    OP_START_SHARE_DATA(0xa1),
    OP_SHARE_DATA(0xa2),
    OP_INSERT_SHARE_DATA(0xa3),
    OP_GET_SHARE_DATA(0xa4),
    OP_EXECUTE_FILE(0xa5),
    OP_MAKE_SNAPSHOT(0xa6),
    OP_SNAP_SUCCEEDED(0xa7),
    OP_SNAP_FAILED(0xa8),
    OP_CLASS_STARTED(0xa9),
    OP_CLASS_ENDED(0xaa),
    OP_ATTENDANCE(0xab),

    OP_YN_QUESTION(0xac),
    OP_YN_ANSWER(0xad),

    OP_MC_QUESTION(0xae),
    OP_MC_ANSWER(0xaf),

    OP_FT_QUESTION(0xb0),
    OP_FT_ANSWER(0xb1),

    OP_VIDEO_BEGIN(0xb2),
    OP_VIDEO_END(0xb3),
    OP_VIDEO_END_BY_PX(0xb4),

    OP_SET_VALUES(0xb5),
    OP_NEXT_STUDENT(0xb6),
    OP_REC_INDEXES(0xb7),

    OP_POLL_YN(0xb8),
    OP_POLL_YN_ANSWER(0xb9),
    OP_POLL_OK(0xba),
    OP_POLL_OK_ANSWER(0xbb),

    OP_PX_UP(0xbc),
    OP_ASK_CLASS(0xbd),

    OP_HTML(0xbe),
    OP_HTML_MODE(0xbf),
    OP_SLOWER_FASTER(0xc0),
    OP_REC_RESTART(0xc1),
    OP_REC_RESTART_NOVALS(0xc2),
    OP_SEND_IPADDR(0xc3),
    OP_SHARE_APP(0xc4),
    OP_NO_OP(0xc5),
    OP_SHARE_FINISH(0xc6),
    OP_DOWNLOAD_DIR(0xc7),

    /**
     * Written in decimal: 200 is 0xc8, one above OP_DOWNLOAD_DIR at 0xc7, and OP_ASK_SOUND's 250
     * is 0xfa.
     */
    START_OP_NOSYNC(200),
    OP_ASK_SOUND(250),
    OP_SWITCH_TO_TCP(0x103),
    OP_NO_STUDENT_FEEDBACK(0x104),
    OP_START_FTP(0x105),
    OP_FTP_BLOCK(0x106),
    OP_END_FTP(0x107),
    OP_STOP_FTP(0x108),
    OP_FTP_ERROR(0x109),
    OP_STUDENT_NOTE(0x10a),
    OP_NO_VIDEO(0x10b),
    OP_STUDENT_IP(0x10c),
    OP_REGET_MATERIALS(0x10d),
    OP_SHARE_VIEWER_DATA(0x10e),
    OP_SHARE_VIEWER_CONNECTED(0x10f),
    OP_SHARE_VIEWER_DISCONNECTED(0x110),
    OP_QUERY_VOLUMES(0x111),
    OP_VOLUMES_RESP(0x112),
    OP_VOLUMES_CHG(0x113),
    OP_OTS_INITIATED(0x114),
    OP_OTS_ENDED(0x115),
    OP_PX_ABOUT_TO_SLEEP(0x116),
    OP_GOT_FTP_BLOCK(0x117),
    OP_SERVER_ID(0x118, ServerId.class),
    OP_QUEUE_STATUS(0x119),
    OP_PASS_QUEUE_STATUS(0x11a),
    OP_FTP_WARNING(0x11b),
    OP_FTP_ACK(0x11c),
    OP_REMOVE_FTP(0x11d),
    OP_START_FTP_CHECK(0x11e),
    OP_FTP_PRIORITY(0x11f),
    OP_JITTER_INFO(0x120),
    OP_SESSION_SECURITY(0x12d, SessionSecurity.class),


    /**
     * RCOP_BASE and RCOP_ALERT_RC both use 0x190; RCOP_ALERT_RC is declared later and overwrites
     * it in codeMap, so fromCode(0x190) returns RCOP_ALERT_RC and never RCOP_BASE.
     */
    RCOP_BASE(0x190),
    RCOP_ALERT_RC(0x190),
    RCOP_GET_CLASS_DATA(0x191),
    RCOP_ACCEPT_ANYBODY(0x192),
    RCOP_ACCEPT_LISTED(0x193),
    RCOP_DISC_STUDENT(0x194),
    RCOP_DISABLE_STUDENT(0x195),
    RCOP_DIE(0x1a4),
    RCOP_DISCONNECT(0x1a5),
    RCOP_CHANGE_SERVER(0x1a6),
    RCOP_STATUS_REPORT(0x1a7),
    RCOP_START_MONITOR(0x1a8),
    RCOP_STOP_MONITOR(0x1a9),
    RCOP_ZERO_COUNTERS(0x1aa),
    RCOP_START_BINLOG(0x1ab),
    RCOP_STOP_BINLOG(0x1ac),
    RCOP_SET_CLASS(0x1ad),
    RCOP_STUDENT_DATA(0x1ae),
    RCOP_END_CLASS_DATA(0x1af),
    RCOP_NUM_DOWNLOADS(0x1b0),
    RCOP_SET_RECORDING(0x1b1),
    RCOP_DBGLOG_LEVEL(0x1b2),
    RCOP_START_CONF_MOD(0x1b3),
    RCOP_STOP_CONF_MOD(0x1b4),
    RCOP_ENV_DATA(0x1b5),
    RCOP_OFICIAL_TIME_ABOUT_TO_END(0x1b6),
    RCOP_LESSON_TIME_ABOUT_TO_END(0x1b7),
    RCOP_DIE_IN_A_FEW_SEC(0x1b8, DieInFewSecMsg.class),
    RCOP_CAMPUS_PARAMS(0x1c2),
    RCOP_CFG_CHANGED(0x1c3),
    OP_USER_DEFINED_INDEX(0x1c4),
    RCOP_SERVER_DATA(0x1c5),
    RCOP_PXBACKUP_DATA(0x1c6),
    RCOP_PXBACKUP_TAKEOVER(0x1c7),
    RCOP_PXBACKUP_MAIN_STATUS(0x1c8),
    RCOP_INTELLIGENT_CONF(0x1c9),

    START_OP_PASS(0x1f4),
    OP_PASS_START_MONITOR(0x1f5),
    OP_PASS_STOP_MONITOR(0x1f6),
    OP_PASS_MONITOR_DATA(0x1f7),
    OP_PASS_RESET_COUNTERS(0x1f8),
    OP_PASS_AJ_CONTROL(0x1f9),
    OP_PASS_STOP_CONV(0x1fa),
    OP_PASS_DBGLOG_LEVEL(0x1fb),
    OP_PASS_REPARENT(0x1fc),
    END_OP_PASS(0x1fd),

    OP_REP_PX_STS(0x258),
    OP_LOAD_PX(0x259),
    OP_KILL_PX(0x25a),
    OP_DISCONNECT_PX(0x25b),
    OP_AGENT_UP(0x25c),
    OP_RC_UP(0x25d),
    OP_MON_UP(0x25e),
    OP_PX_FULL(0x25f),
    OP_REP_SLEEP_PX_STS(0x260),
    OP_DISCONNECT_AGENT(0x261),
    OP_SERVER_AVAILABLE(0x262),
    OP_SERVER_CAPABILITIES(0x263),
    OP_SERVER_CLIENTS_COUNT(0x264),
    OP_SERVER_ONAIR_PX_COUNT(0x265),

    OP_PXBACKUP_UP(0x2bc),
    OP_PXBACKUP_REFUSE(0x2bd),
    OP_PXBACKUP_ACCEPT(0x2be),
    OP_PXBACKUP_HEARTBEAT(0x2bf),
    OP_PXBACKUP_DATA(0x2c0),
    OP_PXBACKUP_TAKEOVER(0x2c1),
    OP_PXBACKUP_STATUS_MAIN(0x2c2),
    OP_PXBACKUP_DISCONNECT_BACKUP(0x2c3),

    OP_START_TEST(0x32a),
    OP_END_TEST(0x32b),
    OP_RESUME_TEST(0x32c),
    OP_TEST_INPROGRESS(0x32d),
    OP_TEACHER(0x34a),
    OP_TEACHER_LOST(0x34f),
    OP_ADD_STUDENT(0x350),
    OP_DEL_STUDENT(0x351),
    OP_PX_NEXT_STUDENT(0x352),
    OP_POLICY(0x353),
    OP_SELF_PRACTICE(0x354),
    OP_LOGIN_FINISHED(0x355),
    OP_STEP_OUT(0x356),

    OP_OPEN_TEST(0x357),
    OP_PARTICIPANT_USER_NAME(0x362),

    OP_CREATE_ABSOLUTE_TEXT(0x384),
    OP_DRAW_ABSOLUTE_RECT(0x385),
    OP_FILL_ABSOLUTE_RECT(0x386),
    OP_DRAW_ABSOLUTE_CIRCLE(0x387),
    OP_DRAW_ABSOLUTE_VEE(0x388),
    OP_ERASE_ABSOLUTE_RECT(0x389),
    OP_CREATE_ABSOLUTE_POINTER(0x38a),
    OP_MOVE_ABSOLUTE_POINTER(0x38b),
    OP_PARK_ABSOLUTE_POINTER(0x38c),
    OP_ABSOLUTE_POLY_LINE(0x38d),
    OP_STOP_HTML(0x3ac),
    OP_LAUGH_ON(0x3b6),
    OP_LAUGH_OFF(0x3b7),
    OP_APPLAUD_ON(0x3b8),
    OP_EMOTICON(0x3b9),

    OP_DISAGREE_ON(0x3ba),
    OP_DISAGREE_OFF(0x3bb),
    OP_UNDERSTAND_ON(0x3bc),
    OP_UNDERSTAND_OFF(0x3bd),

    OP_CONFUSED_ON(0x3be),
    OP_CONFUSED_OFF(0x3bf),

    OP_POST_CONNECTION(0x472),
    OP_TEACHER_LOGIN(0x473),
    OP_LOGIN(0x474, LoginMessage.class),
    OP_DG_PORT(0x475, DgPortMsg.class),
    OP_MC_INIT_OK(0x476),
    OP_MC_USE_OK(0x477),
    OP_RETRY_MATERIALS(0x478),
    OP_SHARE_LOGIN(0x48b),

    OP_NEED_STUDENT(0x49f),
    OP_PX_NEED_STUDENT(0x4a1),
    OP_SYNC_PACKET(0x4ac),
    OP_PASSEXCEPT(0x4ae),
    OP_PASSOVER(0x4af, Passover.class),
    OP_SHARE_INVITE(0x4e2),
    OP_SHARE_INIT(0x4e3),
    OP_INIT_GROUP(0x4e4),
    OP_MODIFY_GROUP(0x4e5),
    OP_CAMPUS_PARAMS(0x4e6),
    OP_SHARE_INVITE_FROM(0x4e7),
    OP_SHARE_STUD_JOIND(0x4e8),
    OP_CAN_START_SHARE_APP(0x4e9),
    OP_SHARE_APP_TO_ALL(0x4ea),
    OP_SHARE_APP_LIST(0x4eb),
    OP_FT_QUES_FOR_OLD(0x514),
    OP_NEW_MC_QUEST(0x515),
    OP_NEW_MC_ANSWER(0x516),
    OP_MC_STUD_ANSWER(0x517),
    OP_NOTE(0x578),
    OP_NOTE_TO_INST(0x579),
    OP_COMMON_NOTE(0x57a),
    OP_NEW_TEXT_ANSWER(0x57b),
    OP_NEW_TEXT_ANSWERQ(0x57c),
    OP_DELETE_NOTE(0x57d),

    OP_LOWEST_ALLOWED_VER(0x5da),

    OP_OLD_SERVER_CONNECTED(0x5dc),
    OP_PX_OLD_SERVER_CONNECTED(0x5dd),
    OP_OLD_ITS_CONNECTED(0x5de),
    OP_PX_OLD_ITS_CONNECTED(0x5df),

    OP_MEDIA_SERVER_PORTS(0x5e0),
    OP_MEDIA_CONNECT_DATA(0x5e1, MediaConnectDataMessage.class),

    OP_EXPEL_STUD(0x64a),
    OP_LINK_USER(0x654),
    OP_LINK_USER_CREDENTIALS(0x655),
    OP_CLIENT_DISPLAY_TYPE(0x656),
    OP_VOICE_DEVICE_TYPE(0x657),
    OP_EVENT_AUDIO_MODE(0x658),


    OP_PRIMARY_MSG(0x7d1),

    OP_ROLE(0x7d2),
    OP_ROLE_PARTICIPANT(0x7d3),
    OP_GIVE_CONTROL(0x7d4, GiveControlMessage.class),
    OP_TAKE_CONTROL(0x7d5),
    OP_DISTRIBUTE(0x7d6, DistributeMsg.class),
    OP_ADD_ASSEMBLY(0x7d7),
    OP_PCONV_INITIATED(0x7d8),
    OP_CRE_ASSEMBLY(0x7d9),
    OP_DEL_ASSEMBLY(0x7da),
    OP_PCONV_ENDED(0x7db),
    OP_SEND_DIRECT(0x7dc),
    OP_NUM_STUDENTS(0x7dd),
    OP_PX_SEND_DIRECT(0x7de),
    OP_UPD_ASSEMBLY(0x7df),
    OP_STOP_DIST_HEAVY(0x7e0),
    OP_LOGIN_SERVER(0x7e1),
    OP_START_DIST_HEAVY(0x7e2),
    OP_SEND_IWS(0x7e3),
    OP_SPEAKERS_IWS(0x7e4),
    OP_CLEAR_ALL_PCONVS(0x802),


    OP_SCROLL_UPDATE(0x803),
    OP_EVENT_PROFILE(0x804, EventProfileMessage.class),
    OP_DIAL_OUT(0x805),
    OP_DIAL_OUT_RESULT(0x806),
    OP_RR_PERSONAL_CODE(0x807),
    OP_RR_REQUEST(0x808),
    OP_SECURITY_CODE(0x809),
    OP_BILLING_CODE(0x80a),
    OP_VIDEO2_PROFILE(0x80b),
    OP_ATCS_RECORD_ON(0x80c),
    
    OP_CALL_SPECIALIST(0x80d),
    OP_CHANGE_HOST_PSW(0x816),
    OP_CHANGE_HOST_PSW_RESP(0x817),
    OP_AS_PROFILE(0x818, AsProfileMsg.class),
    OP_CONFIG_PROFILE(0x819),
    OP_EVENT_PROFILE_INTERNAL(0x81a),
    OP_SET_CONFERENCE_TYPE(0x81b),
    OP_SET_ROLES(0x81c),
    OP_ROLES_PERMISSIONS(0x81d),
    OP_CONFERENCE_ID(0x81e),
    
    OP_GIVE_CONTROL_EX(0x820, GiveControlExMessage.class),
    OP_RETURN_CONTROL(0x821, PresenterControl.class),

    OP_HEARTBEAT(1, HeartbeatMessage.class),
    /**
     * The four-argument form sets genericMessage false and binaryData true explicitly; only the
     * sound data, OP_VIDEO2_DATA and OP_VIDEO_AS_DATA constants use it.
     */
    OP_SOUND_DATA(2, SoundDataMsg.class, false, true),
    OP_SOUND_DATA_AGAIN(3),

    /**
     * No constant takes code 10, so between OP_VIDEO2_DATA (9) and OP_VIDEO_AS_DATA (11) codeTable
     * holds null at index 10.
     */
    OP_VIDEO_DATA(4) ,OP_MC_TEST(5), OP_VIDEO_PART(6), OP_VIMG_DATA(7), OP_VIMG_PART(8),
    OP_VIDEO2_DATA(9, VideoDataMessage.class, false, true),
    
    OP_VIDEO_AS_DATA(11, VideoAsData.class, false, true),
    
    
    OP_AS_START(0xbb9, StartMsg.class),
    OP_AS_END(0xbba, EndMsg.class),
    OP_AS_START_ENGINE(0xbbb),
    OP_AS_SLOW_STREAM(0xbbc, SlowStreamMsg.class),
    OP_AS_BUILD_APP_LIST(0xbbd),
    OP_AS_APP_LIST(0xbbe),
    OP_AS_START_ENGINE_ALL(0xbbf),

    OP_AS_VIEWER_UP(0xbc0),
    OP_AS_VIEWER_DOWN(0xbc1),
    OP_AS_VIEWER_CTRL(0xbc2),

    OP_AS_OTS_START(0xbc8),
    OP_AS_OTS_END(0xbc9),
    OP_AS_IMG_INIT_DATA(0xc30),
    OP_AS_IMG_8BPP_INIT_DATA(0xc31),


    OP_AS_IMG_DIFF(0xc35),
    OP_AS_IMG_DIFF_XOR(0xc36),
    OP_AS_IMG_8BPP_DIFF(0xc37),
    OP_AS_IMG_8BPP_DIFF_XOR(0xc38),

    OP_AS_BPP_NO_SUPPORT(0xc3a),
    OP_AS_REFUSE_OTS(0xc3b),
    OP_AS_SHINPUT(0xc3f),
    OP_AS_MOUSE(0xc44,  MouseCursorMsg.class),
    OP_AS_CURRENT_CURSOR(0xc45,  CurrentCursorMsg.class),
    OP_AS_NEW_CURSOR(0xc46,  NewCursorMsg.class),
    OP_AS_MOUSE_LOCAL_INPUT(0xc47),
    OP_AS_NEW_CURSOR_FROM_FILE(0xc48),
    OP_AS_ET_SYNC(0xc5a),
    OP_AS_ET_CHANGE_SYNC(0xc5b),

    OP_RESTRICTED_OTS_REQ(0xc80),
    OP_RESTRICTED_OTS_RESP(0xc81),
    OP_RESTRICTED_OTS_END_REQ(0xc82),

    OP_MODULAR_AS_FRAME(0xcc3, ModularAsFrameMessage.class),

    OP_VIDEO2_SEND_REQUEST(0xcd0, VideoSendRequestMessage.class),
    OP_VIDEO2_STOP(0xcd1, VideoStopMessage.class),
    OP_VIDEO2_IDS(0xcd3, VideoIdsMessage.class),
    OP_VIDEO2_ASK_CHANGE_LAYOUT (0xcd4),
    OP_VIDEO2_PAUSE(0xcd5),
    OP_VIDEO2_STREAM_CONTROL(0xcd6, VideoStreamControlMessage.class),
    OP_VIDEO2_SEND_REQUEST_EX(0xcd7, VideoSendRequestExMessage.class),
    OP_SEND_EXTERNAL_CONF_ID(0xce6, ExternalConfId.class),
    OP_ATS_CONN_PROBLEM_NOTIFY(0xce8, ConnProblemNotifyMsg.class),

    OP_VIDEO_AS_START(0xcea, VideoAsStart.class),
    OP_VIDEO_AS_END(0xceb, VideoAsEnd.class),
    
    OP_ADD_BO(0xd0c),
    OP_BO_INITIATED(0xd0d),
    OP_JOIN_BO(0xd0e),
    OP_LEAVE_BO(0xd0f),
    OP_END_BO(0xd10),
    OP_BO_PARAMS(0xd11),
    OP_SEND_ALL(0xd12),
    OP_CALL_IN(0xd13),
    OP_NEED_BO(0xd14),
    OP_NEXT_BO(0xd15),
    OP_BO_GIVE_CONTROL(0xd16),
    OP_BO_TAKE_CONTROL(0xd17),
    OP_PX_NEED_BO(0xd18),
    OP_PX_NEXT_BO(0xd19),
    OP_BO_ENDED(0xd1a),
    OP_BO_GOT_CONTROL(0xd1b),
    OP_SEND_GROUP(0xd1c),
    OP_BO_ASSIGNMENT(0xd1d),
    OP_BO_SUBMIT(0xd1e),
    OP_BO_CALL_INS(0xd1f),
    OP_PX_BO_GOT_CONTROL(0xd20),
    OP_REQUEST_CONV_STS(0xd21),
    OP_SEND_STOP_CONV_TO_ALL(0xd22),
    OP_BO_UN_CALL_INS(0xd23),
    OP_BO_MATERIALS(0xd24),
    OP_BO_STS_SAVER(0xd25),

    OP_ACTIVE_PRTCPNT_ON(0xd5d),
    OP_ACTIVE_PRTCPNT_OFF(0xd5e),
    OP_POLL_OK_REFUSE_ANSWER(0xd67),
    OP_STOP_POLL(0xd68),
    OP_START_SEND_SOUND( 0xd69),
    OP_STOP_SEND_SOUND( 0xd6a),
    OP_BOOKMARK(0xd8e),
    OP_UPDATE_USER(0xd98),
    OP_PPT_DATA(0xdac),
    OP_SEND_SAVER(0xdb6),
    OP_MUTE_LOCK_ALL(0xdd4),
    OP_MUTE_LOCK_USER(0xdd5),
    OP_OP_COLLECT(0xdde),
    OP_MAKE_PRODUCT(0xddf),
    OP_COLLECT_HDR(0xde0),
    OP_PARAMS(0xde1, EventField.class),
    OP_REQ_SPEAK(0xde2),
    OP_REMOVE_SPEAK(0xde3),
    OP_SET_SPEAKER(0xde4),
    OP_START_SPEAK(0xde5),
    OP_STOP_SPEAK(0xde6),
    OP_SPEAK_QUE(0xde7),
    OP_MUTE_SPEAKER(0xde8),
    OP_MUTE_ALL_PRTCPNTS(0xdea),
    OP_DONT_SEND_AUDIO(0xdeb),
    OP_AUTO_MUTE_CONF(0xdec),
    OP_INTELLIGENT_CONF(0xded),
    OP_OPEN_FLOOR_MODE(0xdee, OpenFloor.class),
    OP_MUTE_STATE(0xdef),
    OP_SPEAKERS(0xdf0),
    OP_WHITE_BOARD_CONTROL(0xdf1),
    OP_MY_CAPABILITY(0xdf2),
    OP_PRTCPNT_CAPABILITY(0xdf3),

    OP_VIDEO_SETUP(0xdfc),
    OP_HAVE_VIDEO(0xdfd),
    OP_SEND_VIMG(0xdfe),
    OP_NEED_VIMG(0xdff),
    OP_NEXT_VIMG(0xe00),
    OP_DEL_VIMG(0xe01),
    OP_ADD_VIMG(0xe02),
    OP_VIDEO_QUE(0xe03),
    OP_PX_NEED_VIMG(0xe04),
    OP_PX_NEXT_VIMG(0xe05),
    OP_DONT_SHOW_VIDEO(0xe06),
    OP_ACTIVATE_MEDIA(0xe07, ActivateMediaMsg.class),
    OP_DISC_DEVICE(0xe08, DiscDeviceMsg.class),
    OP_USERS_DISC(0xe09),
    OP_DEVICES(0xe0a),
    OP_PC_ONLY(0xe0b, PcOnly.class),
    OP_FOR_ITS(0xe0c),
    OP_IVR_STUDENT_TIME(0xe0d),
    OP_DISC_CLIENT(0xe0e),
    OP_DISTRIBUTE_TO_NEW(0xe0f),

    OP_PHONE_BILLING_INFO(0xe10),

    OP_JAVA(0xe24),
    OP_SPEAKER_REMOTE_CTRL(0xe25),
    OP_LOAD_DHTML(0xe26),
    OP_FTP_HEADER_START(0xe27),
    OP_FTP_HEADER_END(0xe28),
    OP_CLOSE_CONF_REQUEST(0xe29),
    /**
     * This lone semicolon closes the constant list, which Java requires before the fields and
     * constructors that follow.
     */
    ;

    /**
     * True when the constant has no message class or its class is UnknownMessage, as decided by
     * the delegating constructors.
     */
    private final boolean genericMessage;
    /**
     * Set true only through the four-argument constructor; both shorter constructors pass false.
     */
    private final boolean binaryData;
    /**
     * Null when the constant was built with a code alone; createMessage treats null as "use
     * UnknownMessage".
     */
    private final Class<? extends Message2> messageType;

    /**
     * The wire value; it is not unique, because two constants share 0x190.
     */
    public final int code;

    /**
     * The only constructor that assigns fields; both shorter forms delegate here, so all four
     * fields are set exactly once per constant.
     */
    OpCode(int code, Class<? extends Message2> messageType, boolean genericMessage, boolean binaryData) {
        this.code = code;
        this.messageType = messageType;
        this.genericMessage = genericMessage;
        this.binaryData = binaryData;
    }

    OpCode(int code, Class<? extends Message2> messageType) {
        // Passing UnknownMessage.class explicitly yields the same generic flag as passing no
        // class, but the message class is kept non-null, so createMessage instantiates it directly
        // instead of tagging it.
        this(code, messageType, messageType == UnknownMessage.class, false);
    }
    OpCode(int code) {
        // A null class with genericMessage true is what routes createMessage into its
        // UnknownMessage branch.
        this(code, null, true, false);
    }

    /**
     * Used by the static initializer to read each constant's code; it returns the same value as
     * the public field.
     */
    private int getCode() {
        return code;
    }

    /**
     * Sorted by code and filled once during class initialization; a later put for an existing key
     * replaces the earlier constant.
     */
    private static Map<Integer, OpCode> codeMap = new TreeMap<Integer, OpCode>();
    /**
     * Has length one more than the highest code, 0xe29 + 1 = 3626. Most slots are null because the
     * codes are sparse.
     */
    private static OpCode[] codeTable;
    // Lookup table indexed by code; when two constants share a code, the later one wins.
    static {
// Java runs an enum's static block only after every constant has been constructed, so values()
// already returns the complete list here.
for (OpCode opCode : OpCode.values()) {
            int code = opCode.getCode();

            codeMap.put(code, opCode);
        }

        // Starting at Integer.MIN_VALUE means any real code replaces it; with the constants above
        // the loop ends at 0xe29 from OP_CLOSE_CONF_REQUEST.
        int maxCode = Integer.MIN_VALUE;

        for (int code : codeMap.keySet()) {
            maxCode = Math.max(code, maxCode);
        }

        // The extra slot makes the highest code a valid index; every code here is non-negative, so
        // no constant falls outside the array.
        codeTable = new OpCode[maxCode + 1];

        // codeMap.get returns null for codes no constant uses, leaving gaps such as index 10 or
        // 0x121 empty rather than failing.
        for (int i = 0; i < codeTable.length; i++) {
            codeTable[i] = codeMap.get(i);
        }
    }

    /**
     * Builds an empty message object for opCode through its no-argument constructor. opCode must
     * not be null. Every failure surfaces as StreamException, which is unchecked since the
     * method declares no throws clause.
     */
    public static Message2 createMessage(OpCode opCode) {
        try {
            Message2 message;
            // Constants declared without a class take this path; constants declared with
            // UnknownMessage.class take the else branch and are not tagged.
            if (opCode.messageType == null) {
                // InstantiationException and IllegalAccessException from this call are caught
                // below and rewrapped with the opcode in the message text.
                UnknownMessage unknownMessage = UnknownMessage.class.newInstance();

                message = unknownMessage;

                // Tagging happens before the type check below, so the check compares getType
                // against the opcode just set.
                unknownMessage.setOperationCode(opCode);
            } else {
                message = opCode.messageType.newInstance();
            }

            // This guards against a constant paired with a class whose getType reports a different
            // operation. For example, a class reporting OP_LOGIN under OP_LOGIN_OK would throw,
            // naming both codes.
            if (message.getType() != opCode) {
                throw new com.att.conference.client.core.video.protocol.errors.StreamException("Operation code mismatch. OpCode: " + message.getType() + " Expected: " + opCode);
            }

            return message;
        } catch (InstantiationException e) {
            throw new com.att.conference.client.core.video.protocol.errors.StreamException("InstantiationException on create message: " + opCode, e);
        } catch (IllegalAccessException e) {
            throw new com.att.conference.client.core.video.protocol.errors.StreamException("IllegalAccessException on create message: " + opCode, e);
        }
    }

    public static OpCode fromCode(int code) {
        // Negative codes and codes of 3626 or more return null instead of throwing an array index
        // error. Callers must also handle null for in-range codes that no constant uses.
        if (code < 0 || code >= codeTable.length) return null;
        return codeTable[code];
    }
};
