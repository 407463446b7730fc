package com.ixtafen.lib.console.imp;

import com.ixtafen.lib.console.info.ServiceStatus;

/**
 * A service shown in the console with its current state.
 */
public interface ServiceImp {
    ServiceStatus onGetStatus();
}
