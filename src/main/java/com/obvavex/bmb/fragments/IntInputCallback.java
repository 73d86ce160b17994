/*
 * Receives the numeric dialog's result and, on a positive answer, sends one command to the command
 * engine. If the dialog returns a title, that title is parsed as JSON. Otherwise the command is
 * rebuilt from the stored command with the dialog's integer as payload. For scene fragments the
 * stored command is then marked enabled.
 */
package com.obvavex.bmb.fragments;

import app.dialog.DialogManager;
import app.dialog.DialogOptions;
import app.util.JsonUtils;
import com.obvavex.bmb.engine.EngineCommand;

class IntInputCallback implements DialogManager.ResultCallback {
    final CommandListFragment fragment;
    final EngineCommand command;
    IntInputCallback(CommandListFragment fragment, EngineCommand command) {
        this.fragment = fragment;
        this.command = command;
    }

    @Override
    public void onResult(DialogOptions options) {
        if(options.getAction() == DialogOptions.DialogAction.POSITIVE) {
            EngineCommand cmd;
            // A non-null title is treated as a JSON-encoded EngineCommand.
            String input = options.getTitle();
            if(input != null) {
                cmd = JsonUtils.fromJson(input, EngineCommand.class);
            }
            else {
                // The chosen number arrives in the text-size field; for example, 75 becomes the
                // payload string 75.
                int value = options.getTextSize();
                cmd = EngineCommand.createMqttCommand(command.getDevice(), command.getKey(), command.getValue());
                cmd.setPayload("" + value);
            }
            fragment.getCommandEngine().sendCommand(cmd);
            if(fragment instanceof SceneFragment) {
                // Enables the stored command, not the one just sent.
                fragment.getSceneEngine().setCommandEnabled(command, true);
            }
        }
    }
}
