/*
 * Runs on the engine looper to build and send one accounts request for AccountsHandler. The email
 * comes from the given value, then from the default stored account, then from the saved profile,
 * while the profile always supplies the first and last name.
 */
package engine.com.att.connect.ftbn;

import com.att.log.Logger2;
import engine.com.att.connect.MyProfile;
import engine.com.att.connect.accounts.Account;
import engine.com.att.connect.accounts.AccountStore;
import engine.com.att.connect.http.RequestListener;

final class GetAccountsTask implements Runnable
{
    final String email;
    final RequestListener listener;
    final AccountsHandler outer;
    final String tag;

    GetAccountsTask(final AccountsHandler outer, final String email,
                    final RequestListener listener,
                    final String tag)
    {
        this.outer = outer;
        this.email = email;
        this.listener = listener;
        this.tag = tag;
    }

    @Override
    public final void run()
    {
        final MyProfile myProfile = new MyProfile();
        myProfile.load();
        String email = this.email;
        if(email == null)
        {
            final Account account = AccountStore.getInstance().getDefaultAccount();
            if(account != null)
            {
                email = account.email;
            }
        }
        if(email == null)
        {
            email = myProfile.email;
        }
        final GetAccountsRequest request = new GetAccountsRequest(myProfile.firstName, myProfile.lastName, email);
        // A null listener is replaced with the default handler, so AccountsHandler can call
        // listener3 without a null check.
        request.listener3 = (listener == null) ? new AccountsHandler.DefaultResponseHandler((byte) 0) : listener;
        Logger2.info("sending CCS request. (" + tag + ") " + request);
        // AccountsHandler itself is the HTTP listener; it handles the reply first and then passes
        // it on to listener3.
        outer.sender.send(request, outer);
    }
}
