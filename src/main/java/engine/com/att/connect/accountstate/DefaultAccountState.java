/*
 * Names default-account states, grouped by profile, token, premium and FT/BN status. The constants
 * carry no fields, so only their name and declaration order tell them apart.
 */
package engine.com.att.connect.accountstate;

 public enum DefaultAccountState {
      Undefined ,

    // 1. Account Profile.
      No_Default_Account_Profile_Available,
      No_Default_Account_Profile_Not_Available,

     //2.Account Token
      No_Default_Account_Token_Available,
      No_Default_Account_Token_Not_Available,


     //3.Active account.
     Default_Account_Premium,

     //4. FT/BN account states
     Default_Account_Ftbn_Active,
     Default_Account_Ftbn_Inactive_Suggest_Buy,
     Default_Account_Ftbn_Inactive,
     Second_Device_Ftbn_Inactive,
     Second_Device_Ftbn_Active,
     Default_Account_Ftbn_Active_After_BN,
     Default_Account_Ftbn_Inactive_After_BN,

}
