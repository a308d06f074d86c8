/*
 * Reacts to engine events that arrive as Android messages on the account form. It converts
 * message.what to an EngineEvent and then, depending on the event, sets or updates accounts
 * through the presenter's engine controller, shows error strings, or feeds account lists back into
 * the presenter. The presenter's accounts, accountIndex and accountInfos fields are shared state:
 * a successful accounts fetch resets them, and each account info result appends to them.
 * presenter.activate() is called after each of these steps.
 */
package com.att.connect;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.att.connect.dialogs.ConnectDialogs;

import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.acc.data.AccInformation;
import engine.com.att.connect.accounts.Account;
import engine.com.att.connect.accounts.AccountStore;
import com.att.log.Logger2;

import java.util.ArrayList;

final class AccountResultHandler extends Handler
{
    /**
     * Fixed when the handler is built; when true, an added or activated account is made the
     * default.
     */
    final boolean setAsDefault;
    /**
     * Read when an update event arrives, not when the handler is built, so the toggle's state at
     * that moment decides whether the updated account becomes default.
     */
    final ToggleButton defaultToggle;
    final TextView messageView;
    final FragmentActivity activity;
    final AccountFormController.MessageCallback listener;
    final AccountFormController presenter;

    AccountResultHandler(AccountFormController accountformcontroller, AccountFormController.MessageCallback messagecallback, boolean flag, ToggleButton togglebutton, FragmentActivity fragmentactivity, TextView textview)
    {
        presenter = accountformcontroller;
        listener = messagecallback;
        setAsDefault = flag;
        defaultToggle = togglebutton;
        activity = fragmentactivity;
        messageView = textview;
    }

    @Override
    public final void handleMessage(Message message)
    {
        // message.what must hold an EngineEvent ordinal; events without a case fall to the default
        // branch and are ignored.
        EngineEvent engineevent = EngineEvent.fromOrdinal(message.what);
        switch(engineevent)
        {
        default:
            break;

        case ACCOUNT_MANAGER_ACCOUNT_ADDED:
        case ACCOUNT_MANAGER_ACCOUNT_ACTIVATED:
        {
        	// A null or non-Account payload, or an account store failure, is logged and swallowed,
        	// so the button width update below still runs.
        	try
            {
                Account account = (Account)message.obj;
                if(setAsDefault)
                    presenter.engineController.setAsDefaultAccount(account);
            } catch(NullPointerException nullpointerexception)
            {
                Logger2.error(nullpointerexception, " new account is null: ", new Object[0]);
            }
            catch(ClassCastException classcastexception)
            {
                Logger2.error(classcastexception, " the object is not an Account: ", new Object[0]);
            }
            catch(AccountStore.AccountStoreException accountstoreexception)
            {
                Logger2.error(accountstoreexception, " set as default account failed: ", new Object[0]);
            }
        	
            // Runs whether or not setting the default succeeded.
            listener.updateButtonWidths(200);
            break;
        }
        case ACCOUNT_MANAGER_ACCOUNT_ACTIVATED_PROFILE_CHANGED:
            listener.updateButtonWidths(200);
            break;
            
        case ACCOUNT_MANAGER_ACCOUNT_FORGOT_PASSWORD_SENT_TO_EMAIL:
            ConnectDialogs.showForgotPassword(activity, new ForgotPasswordSuccessListener(this), "ForgotPasswordSuccessDialog");
            break;
            
        case ACCOUNT_MANAGER_ACCOUNT_FORGOT_PASSWORD_FAILURE:
            presenter.showMessage(R.string.make_sure_name_password_correct);
            break;
            
        case ACCOUNT_MANAGER_ACCOUNT_FORGOT_PASSWORD_FAILURE_INVALID_EMAIL:
            presenter.showMessage(R.string.account_make_sure_my_profile_email_address_correct);
            break;
            
        case ACCOUNT_MANAGER_ACCOUNT_URL_DATA_FAILURE:
            presenter.showMessage(R.string.make_sure_name_password_correct);
            break;
            
        case ACCOUNT_MANAGER_ACCOUNT_NAME_PASSWORD_FAILURE:
        	// Shows the presenter's own error text in this handler's message view instead of a
        	// string resource, then asks the presenter to schedule its callback.
        	this.messageView.setText(presenter.errorMessage);
    		presenter.scheduleCallback();
            break;
            
        case ACC_GET_ACC_INFO_FAILED:
            presenter.showMessage(R.string.make_sure_name_password_correct);
            // A failed info fetch still activates the presenter, so processing continues as it
            // does after a success.
            presenter.activate();
            break;
            
        case ACC_GET_ACC_INFO_SUCCEEDED:
            // The payload is cast with no try block and appended to the list created by the
            // accounts-fetched branch.
            AccInformation accinformation = (AccInformation)message.obj;
            presenter.accountInfos.add(accinformation);
            presenter.activate();
            break;
            
        case ACCOUNT_MANAGER_ACCOUNT_UPDATED:
        	try
            {
                Account account = (Account)message.obj;
                // The account is always updated. When the toggle is checked, it is then made
                // default only if updateAccount returns non-null.
                if(defaultToggle.isChecked())
                {
                    account = presenter.engineController.updateAccount(account);
                    if(account != null)
                        presenter.engineController.setAsDefaultAccount(account);
                } 
                else
                {
                    // Without the toggle, the value returned by updateAccount is discarded.
                    presenter.engineController.updateAccount(account);
                }
            }
            catch(NullPointerException nullpointerexception1)
            {
                Logger2.error(" new account is null: ", nullpointerexception1);
            }
            catch(ClassCastException classcastexception1)
            {
                Logger2.error(" the object is not an Account: ", classcastexception1);
            }
            catch(AccountStore.AccountStoreException accountstoreexception1)
            {
                Logger2.error(" set as default account failed: ", accountstoreexception1);
            }
            // Passes 203 here, unlike the 200 passed after add and activate events.
            listener.updateButtonWidths(203);
            break;

        case CCS_GET_ACCOUNTS_FAILED:
        	presenter.showMessage(R.string.account_make_sure_my_profile_email_address_correct);
            break;

        case CCS_GET_ACCOUNTS_SUCCEEDED:
            // Replaces the whole list; the index and the info list are reset together, so info
            // collected for an earlier list is dropped before activate() runs.
            presenter.accounts = (ArrayList<Account>)message.obj;
            presenter.accountIndex = 0;
            presenter.accountInfos = new ArrayList<AccInformation>();
            presenter.activate();
            break;
        }
    }
}
