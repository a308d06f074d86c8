/*
 * Supplies the upgrade page's view by inflating ftbn_upgrade_fragment without attaching it to the
 * container; all other behaviour is inherited from AbstractFtbnUpgradeFragment.
 */
package com.att.connect.ftbn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.att.connect.R;

/**
 * Fragment showing the ftbn upgrade page.
 */
public final class UpgradeFragment extends AbstractFtbnUpgradeFragment {
   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.ftbn_upgrade_fragment, container, false);
   }
}
