/*
 * Gives callbacks for an extended command, each with an empty body so a subclass overrides only
 * what it needs, and each receives the response together with the exception.
 */
package com.quariria.nokeeu.key.ex.command.listener;

import com.quariria.nokeeu.key.ex.command.ExCommandResponse;
import com.quariria.nokeeu.key.exception.QuaririaException;

public class ExCommandListener {
    public void onSendFail(ExCommandResponse response, QuaririaException exception) {
    }

    public void onResult(ExCommandResponse response, QuaririaException exception) {
    }
}
