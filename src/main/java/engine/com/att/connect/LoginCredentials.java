/*
 * Works out the names, email, username and password for a login from an invitation and the saved
 * profile. Names and email come from the invitation only when all three are non-empty; otherwise
 * all three come from the profile. The username and password come from the invitation when it has
 * credentials. Otherwise an account is looked up first by a URL built from the invitation, then by
 * email, and its login is used. With no account found, both stay empty.
 */
package engine.com.att.connect;

import android.text.TextUtils;

import engine.com.att.connect.accounts.Account;

import java.util.List;

public final class LoginCredentials {
   public String firstName;
   public String lastName;
   public String email;
   public String username;
   public String password;
   public String accountUrl;

   public LoginCredentials(InvitationEx invite, MyProfile profile) {
      if(invite == null){
         // A null invitation becomes an empty one, so the profile supplies the names and email.
         invite = new InvitationEx();
      }

      // All three must be present; e.g. an invitation with names but no email takes all three from
      // the profile, never a mix.
      if(!TextUtils.isEmpty(invite.firstName) && !TextUtils.isEmpty(invite.lastName) && !TextUtils.isEmpty(invite.email)){
         this.firstName = invite.firstName;
         this.lastName = invite.lastName;
         this.email = invite.email;
      } else {
         this.firstName = profile.firstName;
         this.lastName = profile.lastName;
         this.email = profile.email;
      }

      this.username = this.password = "";
      if (invite.hasCredentials()){
         this.username = invite.username;
         this.password = invite.password;
         (new StringBuilder("User/password were taken from invitation. chosen username=")).append(this.username);
      } else {
         this.accountUrl = invite.scheme + "://" + invite.host + "/" + invite.vaccId;
         Account account = null;
         account = ConnectController.InstanceHolder.instance.findAccount(this.accountUrl);
         if (account == null) {
            // The email used here is the one chosen above, from either the invitation or the
            // profile.
            List<Account> accounts = ConnectController.InstanceHolder.instance.accountManager.getAccountsByEmail(email);

            // Prefer the default account, otherwise the first one found
            int i = 0;

            // Picks the first account marked default, or else the first account in the list; an
            // empty list leaves account null.
            while (true) {
               if (i >= accounts.size()) break;
               Account acc = accounts.get(i);
               if (acc.defaultAccount) {
                  account = acc;
                  break;
               }

               if (account == null) {
                  account = acc;
               }
               ++i;
            }
         }

         if(account != null){
            this.username = account.userName;
            this.password = account.password;
            (new StringBuilder("chosen account: name=")).append(this.username).append(", vacc=").append(account.externalUrl);
         }

      }
   }
}
