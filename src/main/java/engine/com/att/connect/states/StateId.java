/*
 * Identifies each state of the connection state machine. BaseState keeps one per state, and the
 * listeners log its ordinal, so reordering the constants changes the logged numbers.
 */
package engine.com.att.connect.states;

public enum StateId {
    NONE,
    StateInit,
    StateFtbnSignIn,
    StateActivation,
    StateMissingDataForConference,
    StateGGLogin,
    StateWaitingRoom,
    StateNegotiation,
    StateUpgrade,
    StateTCSSelect,
    StateTCSLogin,
    StateTCSCapabilities,
    StateTCSGetUserData,
    StateTCSConfiguration,
    StateTCSGetUserList,
    StateOnline,
    StateTCSSilentReLogin,
    StateTerminating,
    StateOffline,
    StateNoNetwork,
    StateSwitchConference,
    StateFtbnUpgrade,
}
