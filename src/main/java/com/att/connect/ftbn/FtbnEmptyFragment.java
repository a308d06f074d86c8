/*
 * A BaseFragment with no view of its own that supplies only a fixed title string and a resource
 * id.
 */
package com.att.connect.ftbn;

import com.att.connect.BaseFragment;
import com.att.connect.R;

public final class FtbnEmptyFragment extends BaseFragment {
   @Override
   public final String getTitle() {
      return "FtbnEmptyFragment";
   }
   @Override
   public final int getLayoutId() {
      return R.string.ftbn_register_title;
   }
}
