/* Stand-in for the OAID SDK's listener: told whether ids are supported, and handed their supplier. */
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
