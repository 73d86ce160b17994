/*
 * Shared row handling for list fragments whose rows are targets. A child click picks a command,
 * either from the row's buttons or from the target's command list. The command is then sent at
 * once or passed to a value dialog, whose callback sends it later. Sent commands go to the command
 * engine; when the fragment is a SceneFragment, the command is also marked enabled in the scene
 * engine. Subclasses must assign mAdapter before any click arrives, because onChildClick reads
 * rows from it.
 */
package com.obvavex.bmb.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.adapters.CategoryListAdapter;
import app.dialog.BmbDialogs;
import app.util.AppLogger;
import app.util.WidgetTargets;
import com.obvavex.bmb.engine.BmbEngine;
import com.obvavex.bmb.engine.EngineCommand;
import com.obvavex.bmb.models.AppTarget;
import com.obvavex.bmb.widgets.CommandCallback;

public abstract class CommandListFragment extends BaseFragment implements CommandCallback
{
    /**
     * Assigned by subclasses while building their lists; onChildClick looks up the clicked target
     * here.
     */
    protected CategoryListAdapter mAdapter;

    @Override
    public void onStateChanged(boolean isActive, EngineCommand command)
    {
        // Only scene fragments record per-command state; other subclasses ignore the toggle.
        if(this instanceof SceneFragment)
        {
            getSceneEngine().setCommandEnabled(command, isActive);
        }
    }

    public void editTargetValue(EngineCommand command, AppTarget target) {
        if(target != null) {
            // Current string value of the target, handed to the dialog as its starting selection.
            String selected_ep = getCommandEngine().getStringValue(target.mTargetID);

            // The dialog answers through TextInputCallback, which sends either a command parsed
            // from the dialog or a copy of command carrying the entered text.
            BmbDialogs.showTargetDialog(getActivity(), target, target.mLimit, selected_ep, new TextInputCallback(this, command));
        }
    }

    @Override
    public void onCommandSent(EngineCommand command) {
        getCommandEngine().sendCommand(command);

        if(this instanceof SceneFragment)
        {
            getSceneEngine().setCommandEnabled(command, true);
        }

        AppLogger.log("Post " + command.getDevice());
    }

    /**
     * Chooses between clones of the target's first and fourth commands by its current integer
     * value. Any value other than the limit's min_value gives the fourth, and the minimum gives
     * the first. Example: with min_value 0 and a current value of 40, the fourth command is
     * returned. Returns null when the list is null or holds fewer than four commands.
     */
    public EngineCommand getTargetCommand(AppTarget target) {
        if (target.mCommands != null && target.mCommands.size() > 3) {
            EngineCommand off = target.mCommands.get(0).clone();
            EngineCommand on = target.mCommands.get(3).clone();
            int currentValue = BmbEngine.getExisting().getIntValue(target.mTargetID);

            if (currentValue != target.mLimit.min_value) {
                return on;
            }
            else {
                return off;
            }
        }
        return null;
    }

    /**
     * Order of tests matters: dimmers are checked first, then switch-like types, then the
     * remaining types through a chain of tests. Read-only targets do nothing.
     */
    protected void onChildClick(View v, int groupPosition, int childPosition)
    {
        AppTarget target = mAdapter.getChild(groupPosition, childPosition);
        if(target.mReadOnly)
        {

        }
        else
        {
            // The row view's tag holds the adapter's ChildHolder, whose buttons supply the
            // commands.
            CategoryListAdapter.ChildHolder holder = (CategoryListAdapter.ChildHolder) v.getTag();
            EngineCommand cmd = holder.masterButton.getCommandToSend();

            // Switch, on/off, isDnd and isMur targets send the double button's command instead of
            // the master one.
            boolean isswitch = WidgetTargets.isSwitch(target) || WidgetTargets.isOnOff(target) || WidgetTargets.isDnd(target) || WidgetTargets.isMur(target);
            boolean islevel = WidgetTargets.isLevel(target) || WidgetTargets.isSetpoint(target);

            if(WidgetTargets.isLightsDimmer(target))
            {
                // Dimmers ignore the row's buttons and send the command chosen from the current
                // value; nothing is sent if the target has fewer than four commands.
                EngineCommand dimmercmd = getTargetCommand(target);
                if(dimmercmd != null)
                {
                    onCommandSent(dimmercmd);
                }
            }
            else if(isswitch)
            {
                EngineCommand doublecmd = holder.doubleMasterButton.getCommandToSend();
                if(doublecmd != null)
                {
                    onCommandSent(doublecmd);
                }
            }
            else
            {
                // Without a master-button command, a click on any of the remaining types does
                // nothing.
                if(cmd != null)
                {
                    // Fan speed and timer-off targets take a text value; level, setpoint and
                    // switch-level targets take a number through the dimmer dialog.
                    if (WidgetTargets.isFanSpeed(target))
                    {
                        editTargetValue(cmd, target);
                    }
                    else if (WidgetTargets.isTimerOff(target))
                    {
                        editTargetValue(cmd, target);
                    }
                    else if (islevel || WidgetTargets.isSwitchLevel(target))
                    {
                        showDimmerDialog(cmd, target);
                    }
                    else if (!WidgetTargets.isTempSensor(target) && !WidgetTargets.isVolume(target))
                    {
                        // Reached by every other type, except temperature sensors and volume
                        // targets, which a click never sends.
                        onCommandSent(cmd);
                    }
                }
            }
        }
    }

    /**
     * The number is handled by IntInputCallback, which sends either a command parsed from the
     * dialog or a copy of cmd with the value as payload.
     */
    public void showDimmerDialog(EngineCommand cmd, AppTarget target) {
        if(target != null) {
            BmbDialogs.showDimmerDialog(getActivity(), target, new IntInputCallback(this, cmd));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Returns no view; subclasses call this and then inflate their own layout.
        return null;
    }
}
