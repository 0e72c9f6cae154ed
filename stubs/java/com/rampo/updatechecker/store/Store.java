// A small working stand-in for com.rampo.updatechecker.store.Store (the UpdateChecker library is not
// served), written from its callers: the stores an update check can ask.
package com.rampo.updatechecker.store;

public enum Store {
    GOOGLE_PLAY
}
