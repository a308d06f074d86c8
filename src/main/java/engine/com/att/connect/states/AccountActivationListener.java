/*
 * Turns the outcome of an account activation into a result posted by the sign-in state it was
 * built with. An upgraded account takes priority over the reported event. Otherwise the three
 * added or activated events post a ready notification that carries the parser. The URL-data and
 * name/password failures each post their own event with no data. Any other event posts nothing.
 */
package engine.com.att.connect.states;

import com.att.log.Logger2;
import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.EventCategory;
import engine.com.att.connect.accountstate.FtState;
import engine.com.att.connect.accounts.AccountActivator;
import engine.com.att.connect.ActivationUriParser;

@SuppressWarnings("WeakerAccess")
final class AccountActivationListener implements AccountActivator.ActivationCallback {
    /**
     * Every outcome is posted through this state. The parser is not read here; it is handed on
     * unchanged as the data of the ready notification.
     */
    final StateFtbnSignIn state;
    final ActivationUriParser parser;

    AccountActivationListener(StateFtbnSignIn state, ActivationUriParser parser) {
        this.state = state;
        this.parser = parser;
    }
    @Override
    public void onActivationComplete(EngineEvent result, boolean wasUpgraded, Object bundle) {
        // wasUpgraded is checked before result, so an upgrade posts SUCCESS with
        // FtState.ACTIVE_BEFORE_BN even when result is a failure event. The bundle argument is
        // never read.
        if(wasUpgraded){
            Logger2.info("ftbn account was upgraded response returned from activation");
            state.postResult(ResultType.SUCCESS, EventCategory.GEN_CAT, EngineEvent.FTBN_ACCOUNT_WAS_UPGRADED_TO_PREMIUM, FtState.ACTIVE_BEFORE_BN);
        } else {
            switch (result) {
                case ACCOUNT_MANAGER_ACCOUNT_ADDED:
                case ACCOUNT_MANAGER_ACCOUNT_ACTIVATED:
                case ACCOUNT_MANAGER_ACCOUNT_ACTIVATED_PROFILE_CHANGED: {
                    state.postResult(ResultType.NOTIFICATION, EventCategory.GEN_CAT, EngineEvent.FTBN_POLLING_SUCCEEDED_FREE_ACCOUNT_READY, parser);
                    break;
                }

                case ACCOUNT_MANAGER_ACCOUNT_URL_DATA_FAILURE:
                    Logger2.error("Activate your account after ftbn creation failed");
                    state.postResult(ResultType.NOTIFICATION, EventCategory.GEN_CAT, EngineEvent.ACCOUNT_MANAGER_ACCOUNT_URL_DATA_FAILURE, null);
                    break;

                case ACCOUNT_MANAGER_ACCOUNT_NAME_PASSWORD_FAILURE:
                    Logger2.error("Activate your account failed on wrong user/password");
                    state.postResult(ResultType.NOTIFICATION, EventCategory.GEN_CAT, EngineEvent.ACCOUNT_MANAGER_ACCOUNT_NAME_PASSWORD_FAILURE, null);
                    break;
                default:
                    break;

            }
        }
    }
}
