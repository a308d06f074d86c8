package com.att.connect.commands;

import android.view.View;

import engine.com.att.connect.command.Command;

/** Toggle the visibility of views. */
public final class ToggleViewCommand implements Command {
    /** A primary view. */
    private View primaryView;

    /** Secondary view, used for toggle context. */
    private View secondaryView;

    /** Tertiary view. */
    private View tertiaryView;

    /** Command state. */
    private boolean enabled;

    /**
     * Toggle View Command constructor.
     * @param primaryView View that is shown or hidden
     * @param secondaryView View checked before hiding the primary view
     * @param tertiaryView View shown instead of hiding the primary view when it is gone
     */
    public ToggleViewCommand(View primaryView, View secondaryView, View tertiaryView) {
        // Actions
        this.enabled = true;

        // Parameters
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.tertiaryView = tertiaryView;
    }

    /**
     * Override method to return the state of the command.
     * @return boolean command state
     */
    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Shows the primary view if it is gone. Otherwise, when both other views are given,
     * does nothing if the secondary view is gone and shows the tertiary view if it is gone;
     * in all other cases the primary view is hidden.
     */
    @Override
    public final void execute() {
        if (this.enabled && this.primaryView != null) {
            if (this.primaryView.getVisibility() == View.GONE) {
                this.primaryView.setVisibility(View.VISIBLE);
            } else {
                if (this.secondaryView != null && this.tertiaryView != null) {
                    if (this.secondaryView.getVisibility() == View.GONE) {
                        return;
                    } else if (this.tertiaryView.getVisibility() == View.GONE) {
                        this.tertiaryView.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                this.primaryView.setVisibility(View.GONE);
            }
        }
    }
}
