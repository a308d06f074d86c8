package com.att.connect.ftbn;

import android.view.View;

/**
 * Returns the user to the edit details page to edit component of the their details
 */
final  class EditClickListener implements View.OnClickListener {
   final RegistrationFragment owner;

   EditClickListener(RegistrationFragment fragmentIn) {
      this.owner = fragmentIn;
   }

   @Override
   public void onClick(View view) {
      // listener is null after onDetach, so clicks arriving then are ignored.
      if (owner.listener != null) {
         owner.listener.onEditDetails();
      }
   }
}
