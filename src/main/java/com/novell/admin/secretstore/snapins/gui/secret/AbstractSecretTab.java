package com.novell.admin.secretstore.snapins.gui.secret;

import com.novell.application.console.snapin.NConeFactory;
import com.novell.security.sso.SSException;
import com.novell.security.sso.Secret;

import javax.swing.JPanel;

/**
 * A tab in a secret dialog.
 */
public abstract class AbstractSecretTab extends JPanel {
    /**
     * The help topic associated with this secret tab page.
     */
    protected String helpTopic;

    /**
     * <P>Base ctor, instance.</P>
     */
    protected AbstractSecretTab(String name) {
        super();
        setName(name);
        NConeFactory.novellJPanel(this, name, "");
        // layoutControls runs before the subclass constructor body and field initializers.
        // Subclass fields it sets must have no initializers, and helpTopic is still null while it
        // runs.
        layoutControls();
    } // AbstractSecretTab

    /**
     * <P>Requests focus for this tab.</P>
     */
    public void fixFocus() {
        // Default focus target; subclasses point it at their first control.
        requestFocus();
    }

    /**
     * <P>Returns this tab page's help topic.</P>
     */
    public String getHelpTopic() {
        return helpTopic;
    }

    /**
     * <P>Sub-classing method for constructing this tab page's controls.</P>
     */
    protected abstract void layoutControls();

    /**
     * <P>Loads the tab's values from the supplied secret object.</P>
     * @param theSecret The secret from which to set the values of this screen.
     */
    public abstract void readFrom(Secret theSecret) throws SSException;

    /**
     * <P>Writes this tab's value to the supplied secret object.</P>
     * @param theSecret The secret to which the values of this screen are written.
     */
    public abstract void writeTo(Secret theSecret) throws SSException;

} //AbstractSecretTab
