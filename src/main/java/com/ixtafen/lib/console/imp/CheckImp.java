package com.ixtafen.lib.console.imp;

import com.ixtafen.lib.console.info.CheckStatus;

import java.util.List;

/**
 * A check list shown in the console.
 */
public interface CheckImp {
    List<CheckStatus> onGetStatus();
}
