// Stand-in for the MSA OAID SDK (com.bun.miitmdid), which no registry serves: only the members this app calls.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier idSupplier);
}
