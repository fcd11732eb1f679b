/*
 * Abstract shop dialog fragment that adds nothing to NgemartDialogFragment.
 */
package com.fenlelio.ngemart.shop.base;

import com.evnonex.ngemart.baseui.NgemartDialogFragment;

public abstract class ShopDialogFragment extends NgemartDialogFragment{

}
