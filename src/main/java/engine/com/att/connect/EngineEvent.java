package engine.com.att.connect;

/**
 * Events reported by the engine.
 */
public enum EngineEvent {

    /**
     * No event (disabled)
     */
    NONE,
    /**
     * General client login process started
     */
    GG_LOGIN_STARTED,
    /**
     * Log in process failed, should not retry
     */
    GG_LOGIN_TERMINATE,
    /**
     * General client is performing a log in negotiation process
     */
    GG_LOGIN_NEGOTIATE,
    /**
     * General client put on to wait in a room
     */
    GG_LOGIN_WAITING_ROOM,
    /**
     * General client login succeeded
     */
    GG_LOGIN_SUCCESS,
    /**
     * Asks the user to install the general client app
     */
    GG_LOGIN_INSTALL,
    /**
     * User is asked to go to the web
     */
    GG_LOGIN_GO_TO_WEB,
    /**
     * Asks the user to accept the legal notice
     */
    GG_LOGIN_LEGAL_NOTICE,
    /**
     * Retrieval of the user list completed
     */
    TCS_GET_USER_LIST_COMPLETED,
    /**
     * Capabilities update completed
     */
    TCS_CAPABILITIES_COMPLETED,
    /**
     * Data connection established
     */
    TCS_DATA_CONNECTED,
    /**
     * Get event data from the TCS
     */
    TCS_GET_EVENT_DATA,
    /**
     * TCS login completed
     */
    TCS_LOGIN_COMPLETED,
    /**
     * The current user has the host role
     */
    CURRENT_USER_HAS_HOST_ROLE,
    /**
     * Asks the user to enter the security code
     */
    TCS_ENTER_SECURITY_CODE,
    /**
     * Like every constant here, its position fixes the number fromOrdinal maps to it, so add new
     * events at the end of the list.
     */
    APP_FRAMEWORK_MESSAGE,
    /**
     * TCS login started
     */
    TCS_LOGIN_STARTED,
    /**
     * TCS login failed
     */
    TCS_ERROR_LOGIN_FAILED,
    /**
     * TCS login timeout
     */
    TCS_ERROR_LOGIN_TIMEOUT,
    /**
     * TCS general error
     */
    TCS_ERROR,
    /**
     * The current user got kicked out from the conference
     */
    TCS_USER_EXPELED,
    /**
     * Another user has been kicked out from the conference
     */
    TCS_TARGET_USER_EXPELED,
    /**
     * A poll was started
     */
    TCS_START_POLL,
    /**
     * A poll was stopped
     */
    TCS_STOP_POLL,
    /**
     * Video state changed
     */
    TCS_VIDEO_STATE,
    /**
     * The current user was put in a waiting room state
     */
    TCS_LOGIN_WAITING_ROOM,
    /**
     * Note received
     */
    NEW_NOTE_RECEIVED,
    SUBMIT_TICKET_URL,
    /**
     * Request to transfer the host role completed
     */
    GIVE_RIGHTS_COMPLETED,
    /**
     * Request to take back the host role completed
     */
    TAKE_RIGHTS_COMPLETED,
    /**
     * The mute and unmute results come as succeeded/failed pairs, while the mute-all, unmute-all,
     * lock and unlock results have only a succeeded constant.
     */
    MUTE_PARTICIPANT_SUCCEEDED,
    MUTE_PARTICIPANT_FAILED,
    UNMUTE_PARTICIPANT_SUCCEEDED,
    UNMUTE_PARTICIPANT_FAILED,
    MUTE_LOCK_PARTICIPANT_SUCCEEDED,
    MUTE_LOCK_PARTICIPANT_FAILED,
    UNMUTE_UNLOCK_PARTICIPANT_SUCCEEDED,
    UNMUTE_UNLOCK_PARTICIPANT_FAILED,
    MUTE_ALL_PARTICIPANT_SUCCEEDED,
    UNMUTE_ALL_PARTICIPANT_SUCCEEDED,
    LOCK_CONFERENCE_SUCCEEDED,
    UNLOCK_CONFERENCE_SUCCEEDED,
    /**
     * The three conference end constants and CONFERENCE_READY_TO_SWITCH_AFTER_TERMINATE are
     * separate values, and each has its own ordinal.
     */
    CONFERENCE_EVENT_TERMINATE,
    CONFERENCE_EVENT_ENDED,
    /**
     * Conference is ended
     */
    CONFERENCE_ENDED,
    CONFERENCE_READY_TO_SWITCH_AFTER_TERMINATE,
    /**
     * Problem connecting to the server
     */
    ERROR_PROBLEM_CONNECTING_TO_SERVER,
    /**
     * Some network feature has been changed
     */
    NETWORK_FEATURE_CHANGED,
    /**
     * Unable to perform network action
     */
    NETWORK_PROBLEM_UNABLE_TO_PERFORM_ACTION,
    /**
     * General HTTP error
     */
    GENERAL_HTTP_ERROR,
    /**
     * Show dial-in instruction to user
     */
    SHOW_DIAL_IN_INSTRUCTION,
    /**
     * Dial-in succeeded
     */
    DIAL_IN_SUCCEEDED,
    /**
     * Dial-in failed
     */
    DIAL_IN_FAILED,
    /**
     * Dial-in is still waiting
     */
    DIAL_IN_WAIT,
    /**
     * The dial-in call got disconnected
     */
    DIAL_IN_CALL_DISCONNECTED,
    /**
     * Binding the call with the conference failed
     */
    DIAL_IN_BINDING_FAILED,
    /**
     * The best number to call has been changed
     */
    DIAL_IN_BEST_NUMBER_CHANGED,
    /**
     * Call me succeeded
     */
    CALL_ME_SUCCEEDED,
    /**
     * Call me failed
     */
    CALL_ME_FAILED,
    /**
     * Successfully got the account information
     */
    ACC_GET_ACC_INFO_SUCCEEDED,
    /**
     * Failed getting the account information
     */
    ACC_GET_ACC_INFO_FAILED,
    /**
     * An account has been activated and its profile changed
     */
    ACCOUNT_MANAGER_ACCOUNT_ACTIVATED_PROFILE_CHANGED,
    /**
     * An account has been added to the manager
     */
    ACCOUNT_MANAGER_ACCOUNT_ADDED,
    /**
     * An account has been updated
     */
    ACCOUNT_MANAGER_ACCOUNT_UPDATED,
    /**
     * An account has been activated
     */
    ACCOUNT_MANAGER_ACCOUNT_ACTIVATED,
    /**
     * The account url data failed
     */
    ACCOUNT_MANAGER_ACCOUNT_URL_DATA_FAILURE,
    /**
     * There was a problem during username/password login
     */
    ACCOUNT_MANAGER_ACCOUNT_NAME_PASSWORD_FAILURE,
    /**
     * The forgotten password was sent to the email
     */
    ACCOUNT_MANAGER_ACCOUNT_FORGOT_PASSWORD_SENT_TO_EMAIL,
    /**
     * Forgot password failed because of an invalid email
     */
    ACCOUNT_MANAGER_ACCOUNT_FORGOT_PASSWORD_FAILURE_INVALID_EMAIL,
    /**
     * Forgot password failed
     */
    ACCOUNT_MANAGER_ACCOUNT_FORGOT_PASSWORD_FAILURE,
    /**
     * Reconnection of the data channel started
     */
    TCS_RECONNECTION_STARTED,
    /**
     * Conference state changed.
     */
    CONFERENCE_CHANGE_STATE,
    /**
     * Conference state changed to the previous state.
     */
    CONFERENCE_CHANGE_PREVIOUS_STATE,
    /**
     * This sits between the state change events and the server feature events, and its ordinal
     * depends on that position.
     */
    CONFERENCE_STATE_RESULT,
    /**
     * Server supported features received
     */
    TCS_GET_SERVER_SUPPORTED_FEATURES,
    /**
     * ICS connection info received
     */
    ICS_CONNECTION_INFO,
    /**
     * Account resolving succeeded
     */
    CSC_RESOLVE_ACCOUNT_SUCCEEDED,
    /**
     * Account resolving failed
     */
    CSC_RESOLVE_ACCOUNT_FAILURE,
    /**
     * ME changed
     */
    PARTICIPANT_ME_CHANGED,
    /**
     * Entered the offline state
     */
    ENTERED_OFFLINE_STATE,
    /**
     * FTBN flow initialized
     */
    INIT_FTBN_FLOW,
    /**
     * This is not FTBN-style flow
     */
    NOT_FTBN_FLOW,
    /**
     * Profile data is missing
     */
    PROFILE_DATA_MISSING,
    /**
     * Profile already exists
     */
    PROFILE_ALREADY_EXIST,
    /**
     * Introduction started
     */
    INTRODUCTION_STARTED,
    /**
     * Introduction response received
     */
    INTRODUCTION_RESPONSE_RECEIVED,
    /**
     * These CCS account results keep their place in the introduction block, and moving them shifts
     * every later ordinal.
     */
    CCS_GET_ACCOUNTS_RESPONSE_RECEIVED,
    CCS_GET_ACCOUNTS_SUCCEEDED,
    CCS_GET_ACCOUNTS_FAILED,
    INTRODUCTION_FAILURE,
    /**
     * FTBN registration started
     */
    FTBN_REGISTRATION_STARTED,
    /**
     * Received the first FTBN response
     */
    FIRST_FTBN_RESPONSE_RECEIVED,
    /**
     * FTBN polling started
     */
    FTBN_POLLING_STARTED,
    /**
     * FTBN polling time expired
     */
    FTBN_POLLING_TIME_EXPIRED,
    /**
     * Free account is ready
     */
    FTBN_POLLING_SUCCEEDED_FREE_ACCOUNT_READY,
    /**
     * Generic failure in the FTBN process
     */
    FTBN_FAILURE,
    /**
     * The account already exists
     */
    FTBN_ACCOUNT_ALREADY_EXIST,
    /**
     * Account upgrade error
     */
    FTBN_ACCOUNT_UPGRADE_ERROR,
    /**
     * Account upgrade succeeded
     */
    FTBN_ACCOUNT_UPGRADE_SUCCESSES,
    /**
     * Account was upgraded to premium
     */
    FTBN_ACCOUNT_WAS_UPGRADED_TO_PREMIUM,
    /**
     * Outside the USA error
     */
    FTBN_OUTSIDE_THE_USA_ERROR;

    /**
     * values() returns a new array on every call, so the constants are copied once here and
     * fromOrdinal reuses them.
     */
    private static final EngineEvent[] cachedValues = values();

    /**
     * Returns the appropriate enum value from an int
     *
     * @param ordinal enum value
     * @return corresponding enum value
     */
    public static EngineEvent fromOrdinal(final int ordinal) {
        // The match is by ordinal, which is the declaration index, so inserting, removing or
        // reordering constants changes which number maps to which event.
        for (final EngineEvent o : cachedValues) {
            // Only an exact ordinal match is returned; each constant's ordinal is unique, so at
            // most one can match.
            if (ordinal == o.ordinal()) {
                return o;
            }
        }

        // Any number without a matching constant, negative or too large, yields NONE instead of
        // throwing.
        return NONE;
    }
}
