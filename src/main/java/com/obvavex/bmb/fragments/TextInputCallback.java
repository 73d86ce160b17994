/*
 * Handles the text dialog's result. On a positive answer it sends one command: decoded from the
 * dialog's title as JSON, or built from the stored command's device, key and value with the dialog
 * message as payload. For scene fragments it then marks the stored command enabled.
 */
package com.obvavex.bmb.fragments;

import app.dialog.DialogManager;
import app.dialog.DialogOptions;
import app.util.JsonUtils;
import com.obvavex.bmb.engine.EngineCommand;

class TextInputCallback implements DialogManager.ResultCallback {
    final CommandListFragment fragment;
    final EngineCommand command;
    TextInputCallback(CommandListFragment fragment, EngineCommand command) {
        this.fragment = fragment;
        this.command = command;
    }

    @Override
    public void onResult(DialogOptions options) {
        // Any other answer sends nothing.
        if(options.getAction() == DialogOptions.DialogAction.POSITIVE) {
            String input = options.getTitle();
            EngineCommand cmd;
            if(input != null) {
                cmd = JsonUtils.fromJson(input, EngineCommand.class);
            }
            else {
                // The entered text comes from the message field; for example, an entry of 3 is
                // sent as the payload string 3.
                input = options.getMessage();
                cmd = EngineCommand.createMqttCommand(command.getDevice(), command.getKey(), command.getValue());
                cmd.setPayload(input);
            }

            fragment.getCommandEngine().sendCommand(cmd);

            if(fragment instanceof SceneFragment) {
                // Enables the stored command, not the one just sent.
                fragment.getSceneEngine().setCommandEnabled(command, true);
            }
        }
    }
}
