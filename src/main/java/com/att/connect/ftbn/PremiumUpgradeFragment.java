/*
 * Upgrade fragment that only supplies its layout, ftbn_premium_upgrade_fragment, inflated without
 * attaching to the container; all other behavior comes from AbstractFtbnUpgradeFragment.
 */
package com.att.connect.ftbn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.att.connect.R;

public final class PremiumUpgradeFragment extends AbstractFtbnUpgradeFragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ftbn_premium_upgrade_fragment, container, false);
    }
}
