/*
 * Plain mutable holder for an account type code, premium and active flags, and a list of accounts;
 * the constructor keeps the given list reference.
 */
package engine.com.att.connect.accountstate;

import engine.com.att.connect.accounts.Account;

import java.util.List;

public final class AccountState {
    public int accountType;
    public List<Account> accounts;
    public boolean premium;
    public boolean active;
    public AccountState(int accountType,boolean premium,List<Account> accounts, boolean active) {

        this.accountType=accountType;
        this.accounts=accounts;
        this.premium=premium;
        this.active=active;
    }
}
